/*
 * Holds one required list of DataCollectionItem structs as field 1 and reads and writes it through
 * ThriftProtocol. read walks field headers until one with type 0 and fills the list only when
 * field 1 arrives with list type 15; other fields are skipped. read then calls validate, which
 * throws if the list was never set. write validates first, so a null list fails before any bytes
 * are written. It then emits the header, the struct-typed list header and each item, and ends with
 * a zero byte.
 */
package push.client.stats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CollectDataAction implements ThriftStruct, Serializable,
        Cloneable {
    /**
     * Field id 1 with type 15, the same list type code that read requires before filling the list.
     */
    public static final FieldHeader ITEMS_FIELD_DESC = new FieldHeader((byte) 15, (short) 1);
    public List dataCollectionItems;

    @Override
    public final int compareTo(Object obj) {
        CollectDataAction other = (CollectDataAction) obj;
        if (other.getClass().equals(CollectDataAction.class)) {
            // Boolean ordering puts false before true, so a null list sorts before a non-null one:
            // null against a list gives -1.
            int result = Boolean.valueOf(dataCollectionItems != null).compareTo(Boolean.valueOf(other.dataCollectionItems != null));
            if (result != 0) {
                return result;
            }
            if (dataCollectionItems != null) {
                result = ListUtils.compareLists(dataCollectionItems, other.dataCollectionItems);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        } else {
            return CollectDataAction.class.getName().compareTo(CollectDataAction.class.getName());
        }
    }

    private boolean equals(CollectDataAction action) {
        boolean equal;
        boolean otherEqual;
        if (dataCollectionItems != null) {
            equal = true;
        } else {
            equal = false;
        }
        if (action.dataCollectionItems != null) {
            otherEqual = true;
        } else {
            otherEqual = false;
        }
        // Two null lists count as equal; one null and one set are unequal; two set lists are
        // compared with List.equals.
        if (equal || otherEqual) {
            if (!equal || !otherEqual || !dataCollectionItems.equals(action.dataCollectionItems)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof CollectDataAction)) {
            return equals((CollectDataAction) obj);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Every instance hashes to 0, which stays consistent with equals because equal objects
        // always share a hash.
        return 0;
    }

    @Override
    public final void read(ThriftProtocol protocol) throws ProtocolException {
        while (true) {
            FieldHeader field = protocol.readFieldBegin();
            if (field.type == 0) {
                validate();
                return;
            }
            // Unknown field ids are skipped by type, so fields added to the struct later do not
            // break reading.
            if (field.id != 1) {
                ProtocolUtils.skip(protocol, field.type);
                continue;
            }
            if (field.type == 15) {
                ListHeader list = protocol.readListBegin();
                int size = list.size;
                // A new list replaces any earlier one, so a repeated field 1 keeps only its last
                // value; a size of 0 gives an empty but non-null list, which passes validate.
                dataCollectionItems = new ArrayList<DataCollectionItem>();
                for (int i = 0; i < size; i++) {
                    DataCollectionItem item = new DataCollectionItem();
                    item.read(protocol);
                    dataCollectionItems.add(item);
                }
                continue;
            }
            // Field 1 with a non-list type is skipped, leaving the list unset, so validate throws
            // once the stop header is reached.
            ProtocolUtils.skip(protocol, field.type);
        }
    }

    public final void validate() throws RequiredFieldException {
        if (dataCollectionItems == null) {
            throw new RequiredFieldException(
                    "Required field 'dataCollectionItems' was not present! Struct: "
                            + toString());
        } else {
            return;
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("XmPushActionCollectData(");
        sb.append("dataCollectionItems:");
        if (dataCollectionItems == null) {
            sb.append("null");
        } else {
            sb.append(dataCollectionItems);
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final void write(ThriftProtocol protocol) throws ProtocolException {
        validate();
        if (dataCollectionItems != null) {
            protocol.writeFieldBegin(ITEMS_FIELD_DESC);
            int size = dataCollectionItems.size();
            // List header: element type (struct) followed by the element count.
            protocol.writeByte((byte) 12);
            protocol.writeI32(size);
            for (DataCollectionItem item : (List<DataCollectionItem>) dataCollectionItems) {
                item.write(protocol);
            }
        }
        // The zero byte is the stop marker that ends read's loop when a header with type 0 is
        // seen.
        protocol.writeByte((byte) 0);
    }
}
