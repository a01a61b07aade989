/*
 * Builds a PING packet on channel 0 with id "0". It encodes to nothing and reports length 0 when
 * PacketUtils.getPayload with the token is empty; otherwise it defers to Packet.
 */
package push.client.stats;

import java.nio.ByteBuffer;

public final class PingPacket extends Packet {

	public PingPacket()
    {
        setCommand("PING", null);
        setId("0");
        setChannelId(0);
    }

	
	
	@Override
	public final ByteBuffer encode(ByteBuffer buffer) {
        if(PacketUtils.getPayload(this, token).length == 0)
        {
            return buffer;
        } else
        {
            return super.encode(buffer);
        }
		}



	@Override
	public final int getPayloadLength() {
		 if(PacketUtils.getPayload(this, token).length == 0)
			 {
	            return 0;
	        } else
	        {
	            return super.getPayloadLength();
	        }
		}

}
