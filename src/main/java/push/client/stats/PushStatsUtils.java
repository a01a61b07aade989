/*
 * Keeps push connection counters in the "sp_power_stats" preferences and turns exceptions into
 * ErrorInfo records. The four event handlers share the class lock. Each one bumps a screen-on or
 * screen-off counter, seeds the period through initStatsState if needed, then calls
 * saveStatsSnapshot. saveStatsSnapshot restarts the period after a day, a huge count or a version
 * change. The error helpers unwrap WrappedException and map ProtocolUtils.getErrorCode onto
 * ConnectionErrorCode, keeping detail only for generic codes.
 */
package push.client.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.xiaomi.push.service.XMPushService;

import config.ConfigManager;
import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.List;

public abstract class PushStatsUtils {
	/**
	 * Cleared by the first saveStatsSnapshot call with a positive start time, so stored versions
	 * are compared with current ones once per process.
	 */
	public static boolean firstRun = true;
	public static boolean hasReported = false;
	/**
	 * Lazily filled from ClientUtils.getVersionCode; zero or below means not yet read, and each
	 * reader checks that first.
	 */
	public static int cachedVersionCode;

	/**
	 * A nonzero error code is added to GSLB_REQUEST_SUCCESS's value and looked up, so codes are
	 * offsets from that value. A zero code or a null lookup falls back to GSLB_TCP_ERR_OTHER, and
	 * only that fallback keeps the class name and message as detail.
	 */
	public static ErrorInfo ioErrorInfo(IOException ioexception) {
		ErrorInfo status = new ErrorInfo(8, false);

		String errorMsg = ioexception.getMessage();
		if (ioexception.getCause() != null) {
			errorMsg = ioexception.getCause().getMessage();
		}

		int code = ProtocolUtils.getErrorCode(ioexception);
		String detail = ioexception.getClass().getSimpleName() + ":"
				+ errorMsg;
		if (code != 0) {
			status.code = ConnectionErrorCode.fromValue(ConnectionErrorCode
					.GSLB_REQUEST_SUCCESS.getValue()
					+ code);
		}
		if (status.code == null) {
			status.code = ConnectionErrorCode.GSLB_TCP_ERR_OTHER;
		}
		if (status.code == ConnectionErrorCode.GSLB_TCP_ERR_OTHER) {
			status.detail = detail;
		}
		return status;
	}

	/**
	 * Reads the report key under the ReportStatusStore lock. If the key is empty or the read
	 * failed, it generates a random 20-character key and commits it under the same lock.
	 */
	public static String getReportKey(Context context) {
		ReportStatusStore store = ReportStatusStore.getInstance(context);
		String key = "";
		synchronized (store) {
			try {
				// Any failure is swallowed and leaves the key empty, which triggers generation of
				// a new key below.
				key = ((Context) store.context).getSharedPreferences("sp_client_report_status", Context.MODE_MULTI_PROCESS)
						.getString("sp_client_report_key", "");
			} catch (Throwable e) {
			}
		}
		if (TextUtils.isEmpty(key)) {
			key = ClientUtils.randomString(20);
			store = ReportStatusStore.getInstance(context);
			synchronized (store) {
				SharedPreferences.Editor editor = ((Context) store.context)
						.getSharedPreferences("sp_client_report_status", Context.MODE_MULTI_PROCESS).edit();
				editor.putString("sp_client_report_key", key);
				editor.commit();
			}
		}
		return key;
	}

	/**
	 * Sends transaction 1 with the interface token and returns the reply string. readException
	 * rethrows a remotely reported exception, and both parcels are recycled even on failure.
	 */
	public static String getOpenDeviceId(IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
			binder.transact(1, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Moves files accepted by TempFileFilter from originPath to archivePath under the files
	 * directory. Each file is locked through a sibling ".lock" file, copied and deleted; the
	 * finally block releases the lock, closes the file and removes the lock file. A missing origin
	 * directory is created and nothing is archived.
	 */
	public static void archiveFiles(Context context, String originPath,
			String archivePath) {
		if (context == null) {
			return;
		}

		File archiveDir = new File(context.getFilesDir(), archivePath);
		if (!archiveDir.exists()) {
			archiveDir.mkdirs();
		}

		File filesDir = new File(context.getFilesDir(), originPath);
		if (!filesDir.exists()) {
			filesDir.mkdirs();
			return;
		}

		TempFileFilter filter = new TempFileFilter(0);
		File files[] = filesDir.listFiles(filter);
		if (files == null || files.length <= 0) {
			return;
		}

		FileLock lock = null;
		File lockFile = null;
		RandomAccessFile raf = null;
		// One suffix serves the whole batch: with mark 500, file "a" is archived as "a500".
		long mark = System.currentTimeMillis();
		File archivedFile;
		for (File f : files) {
			try {
				if (f != null && !TextUtils.isEmpty(f.getAbsolutePath())) {
					lockFile = new File(f.getAbsolutePath() + ".lock");
					ProtocolUtils.ensureFileExists(lockFile);
					raf = new RandomAccessFile(lockFile, "rw");
					// FileChannel.lock blocks until an exclusive lock is held, so another holder
					// of the same lock file stalls this loop.
					lock = raf.getChannel().lock();
					archivedFile = new File(archiveDir.getAbsolutePath() + File.separator
							+ f.getName() + mark);
					try {
						ProtocolUtils.copyFile(f, archivedFile);
					} catch (IOException e) {
						e.printStackTrace();
						f.delete();
						archivedFile.delete();
					}
					f.delete();
				}
			} catch (Exception e) {
				Logger.log(e);
			} finally {
				if (lock != null && lock.isValid()) {
					try {
						lock.release();
					} catch (IOException e2) {
						Logger.log(e2);
					}
				}
				ProtocolUtils.closeQuietly(raf);
				if (lockFile != null) {
					lockFile.delete();
				}
			}
		}
	}

	/**
	 * Sends transaction 2 with the same token. The reply int is read and discarded, so only a
	 * remote exception reaches the caller.
	 */
	public static void reportOpenDeviceEvent(IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
			binder.transact(2, data, reply, 0);
			reply.readException();
			reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Does nothing unless startTime is positive. On the first such call it flags a version change
	 * only if both stored versions are nonzero and one differs from the current app version code
	 * or SDK level. When the period ends it reads every counter into a map and restarts the store
	 * at curTime.
	 */
	public static void saveStatsSnapshot(XMPushService service, long startTime, long curTime, int count, int screenState) {
		if (startTime > 0L) {
			boolean versionChanged;
			if (firstRun) {
				versionChanged = false;
				firstRun = false;
				SharedPreferences sp = service.getSharedPreferences(
						"sp_power_stats", Context.MODE_PRIVATE);
				int xmsfVc = sp.getInt("xmsf_vc", 0);
				int androidVc = sp.getInt("android_vc", 0);
				if (xmsfVc != 0 && androidVc != 0) {
					if (cachedVersionCode <= 0) {
						cachedVersionCode = ClientUtils.getVersionCode(service);
					}
					if (xmsfVc != cachedVersionCode
							|| androidVc != android.os.Build.VERSION.SDK_INT) {
						versionChanged = true;
					}
				} else {
					versionChanged = false;
				}
			} else {
				versionChanged = false;
			}

			List items = StatsRegistry.items;
			// Report after a version change, a full day, or before the counter grows too large.
			if (versionChanged || count >= 1073741823 || (curTime - startTime) >= DateUtils.DAY_IN_MILLIS) {
				// apply updates the in-memory preferences at once, so the read of end_time just
				// below already sees curTime.
				service.getSharedPreferences("sp_power_stats",
						Context.MODE_PRIVATE).edit().putLong("end_time", curTime).apply();
				SharedPreferences sp = service
						.getSharedPreferences("sp_power_stats", Context.MODE_PRIVATE);
				int onUpCount = sp.getInt("on_up_count", 0);
				int onDnCount = sp.getInt("on_down_count", 0);
				int onPingCount = sp.getInt("on_ping_count", 0);
				int onPongCount = sp.getInt("on_pong_count", 0);
				long onDuration = sp.getLong("on_duration", 0L);
				int offUpCt = sp.getInt("off_up_count", 0);
				int offDnCt = sp.getInt("off_down_count", 0);
				int offPingCt = sp.getInt("off_ping_count", 0);
				int offPongCt = sp.getInt("off_pong_count", 0);
				long offDuration = sp.getLong("off_duration", 0L);
				long strtTime = sp.getLong("start_time", 0L);
				long endTime = sp.getLong("end_time", 0L);
				int xmsfVc = sp.getInt("xmsf_vc", 0);
				int androidVc = sp.getInt("android_vc", 0);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("off_up_ct", offUpCt);
				data.put("off_dn_ct", offDnCt);
				data.put("off_ping_ct", offPingCt);
				data.put("off_pong_ct", offPongCt);
				data.put("off_dur", offDuration);
				data.put("on_up_ct", onUpCount);
				data.put("on_dn_ct", onDnCount);
				data.put("on_ping_ct", onPingCount);
				data.put("on_pong_ct", onPongCount);
				data.put("on_dur", onDuration);
				data.put("start_time", strtTime);
				data.put("end_time", endTime);
				data.put("xmsf_vc", xmsfVc);
				data.put("android_vc", androidVc);
				data.put("uuid", com.xiaomi.push.service.A0_2.d(service));

				SharedPreferences.Editor editor = service
						.getSharedPreferences("sp_power_stats", Context.MODE_PRIVATE).edit().clear();
				editor.putLong("start_time", curTime)
						.putInt("current_screen_state", screenState)
						.putLong("current_screen_state_start_time", curTime);

				xmsfVc = cachedVersionCode;
	            if (cachedVersionCode <= 0) {
	                xmsfVc = ClientUtils.getVersionCode(service);
	                cachedVersionCode = xmsfVc;
	            }

	            editor.putInt("xmsf_vc", xmsfVc).putInt("android_vc",android.os.Build.VERSION.SDK_INT).apply();
			}
		}
	}

	/**
	 * Seeds a period by storing curTime as start time and screen-state start, along with the
	 * screen state and current versions, and caches the app version code. Existing counters are
	 * left as they are.
	 */
	public static void initStatsState(XMPushService service, SharedPreferences sp, long curTime, int screenState) {
		List items = StatsRegistry.items;
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("start_time", curTime).putInt("current_screen_state", screenState)
				.putLong("current_screen_state_start_time", curTime);
		int xmsfVc = cachedVersionCode;
		if (xmsfVc <= 0) {
			xmsfVc = ClientUtils.getVersionCode(service);
		}
		cachedVersionCode = xmsfVc;
		edit.putInt("xmsf_vc", cachedVersionCode)
				.putInt("android_vc", android.os.Build.VERSION.SDK_INT)
				.apply();
	}

	/**
	 * Holds the class lock, which all four counters share, so read-increment-write cycles never
	 * interleave. Example: screen on with on_up_count 4 stores 5 and passes 5 to
	 * saveStatsSnapshot.
	 */
	public static void onConnectionUp(XMPushService service, long time, boolean screenOn) {
		synchronized (PushStatsUtils.class) {
			List items = StatsRegistry.items;
			SharedPreferences sp = service.getSharedPreferences(
					"sp_power_stats", Context.MODE_PRIVATE);
			long startTime = sp.getLong("start_time", 0L);
			if (startTime <= 0L) {
				initStatsState(service, sp, time, screenOn ? 1 : 0);
			}
			int count;
			if (screenOn) {
				count = sp.getInt("on_up_count", 0);
				sp.edit().putInt("on_up_count", count + 1).apply();
			} else {
				count = sp.getInt("off_up_count", 0);
				sp.edit().putInt("off_up_count", count + 1).apply();
			}
			// startTime is the value read before seeding, so on the first event it is 0 and
			// saveStatsSnapshot returns without checking the period.
			saveStatsSnapshot(service, startTime, time, count + 1, screenOn ? 1 : 0);
		}
	}

	/**
	 * Same flow as onConnectionUp, using the down counters.
	 */
	public static void onConnectionDown(XMPushService service, long time, boolean screenOn) {
		synchronized (PushStatsUtils.class) {
			List items = StatsRegistry.items;
			SharedPreferences sp = service.getSharedPreferences("sp_power_stats", Context.MODE_PRIVATE);
			long startTime = sp.getLong("start_time", 0L);
			if (startTime <= 0L) {
				initStatsState(service, sp, time, screenOn ? 1 : 0);
			}
			int count;
			if (screenOn) {
				count = sp.getInt("on_down_count", 0);
				sp.edit().putInt("on_down_count", count + 1).apply();
			} else {
				count = sp.getInt("off_down_count", 0);
				sp.edit().putInt("off_down_count", count + 1).apply();
			}
			saveStatsSnapshot(service, startTime, time, count + 1, screenOn ? 1 : 0);
		}
	}

	public static void onPing(XMPushService service, long time, boolean screenOn) {
		synchronized (PushStatsUtils.class) {
			List items = StatsRegistry.items;
			SharedPreferences sp = service.getSharedPreferences("sp_power_stats", Context.MODE_PRIVATE);
			long startTime = sp.getLong("start_time", 0L);
			if (startTime <= 0L) {
				initStatsState(service, sp, time, screenOn ? 1 : 0);
			}
			int count;
			if (screenOn) {
				count = sp.getInt("on_ping_count", 0);
				sp.edit().putInt("on_ping_count", count + 1).apply();
			} else {
				count = sp.getInt("off_ping_count", 0);
				sp.edit().putInt("off_ping_count", count + 1).apply();
			}
			saveStatsSnapshot(service, startTime, time, count + 1, screenOn ? 1 : 0);
		}
	}

	public static void onPong(XMPushService service, long time, boolean screenOn) {
		synchronized (PushStatsUtils.class) {
			List items = StatsRegistry.items;
			SharedPreferences sp = service.getSharedPreferences("sp_power_stats", Context.MODE_PRIVATE);
			long startTime = sp.getLong("start_time", 0L);
			if (startTime <= 0L) {
				initStatsState(service, sp, time, screenOn ? 1 : 0);
			}
			int count;
			if (screenOn) {
				count = sp.getInt("on_pong_count", 0);
				sp.edit().putInt("on_pong_count", count + 1).apply();
			} else {
				count = sp.getInt("off_pong_count", 0);
				sp.edit().putInt("off_pong_count", count + 1).apply();
			}
			saveStatsSnapshot(service, startTime, time, count + 1, screenOn ? 1 : 0);
		}
	}

	/**
	 * After unwrapping, a nonzero code is added to CONN_SUCCESS's value and looked up, while zero
	 * gives CONN_XMPP_ERR. Detail is kept for CONN_TCP_ERR_OTHER, CONN_XMPP_ERR and CONN_BOSH_ERR.
	 */
	public static ErrorInfo getConnectionErrorInfo(Exception exception) {
		if (exception instanceof WrappedException) {
			Throwable wrappedException = ((WrappedException) exception).wrapped;
			if (wrappedException != null) {
				exception = (Exception) wrappedException;
			}
		}
		ErrorInfo status = new ErrorInfo(8, false);
		String errorMsg = exception.getMessage();
		if (exception.getCause() != null) {
			errorMsg = exception.getCause().getMessage();
		}
		int code = ProtocolUtils.getErrorCode(exception);
		String detail = exception.getClass().getSimpleName() + ":" + errorMsg;
		if (code != 0) {
			status.code = ConnectionErrorCode.fromValue(ConnectionErrorCode
					.CONN_SUCCESS.getValue() + code);
			// A BOSH error whose cause is an UnknownHostException is narrowed to
			// CONN_BOSH_UNKNOWNHOST; the cause is taken from the unwrapped exception.
			if (status.code == ConnectionErrorCode.CONN_BOSH_ERR) {
				Throwable cause = exception.getCause();
				if (cause != null && cause instanceof UnknownHostException) {
					status.code = ConnectionErrorCode.CONN_BOSH_UNKNOWNHOST;
				}
			}
		} else {
			status.code = ConnectionErrorCode.CONN_XMPP_ERR;
		}
		
		if (status.code == ConnectionErrorCode.CONN_TCP_ERR_OTHER
				|| status.code == ConnectionErrorCode.CONN_XMPP_ERR
				|| status.code == ConnectionErrorCode.CONN_BOSH_ERR) {
			status.detail = detail;
		}
		return status;
	}

	/**
	 * Matches exact codes rather than offsets: 105, 199, 499, 109 and 110 each select a BIND code.
	 * Any other code, zero included, gives BIND_XMPP_ERR.
	 */
	public static ErrorInfo getBindErrorInfo(Exception exception) {
		if (exception instanceof WrappedException) {
			Throwable wrappedException = ((WrappedException) exception).wrapped;
			if (wrappedException != null) {
				exception = (Exception) wrappedException;
			}
		}
		ErrorInfo status = new ErrorInfo(8, false);
		String errorMsg = exception.getMessage();
		if (exception.getCause() != null) {
			errorMsg = exception.getCause().getMessage();
		}
		int code = ProtocolUtils.getErrorCode(exception);
		String detail = exception.getClass().getSimpleName() + ":" + errorMsg;
		switch (code) {
			case 105:
				status.code = ConnectionErrorCode.BIND_TCP_READ_TIMEOUT;
				break;
			case 199:
				status.code = ConnectionErrorCode.BIND_TCP_ERR;
				break;
			case 499:
				status.code = ConnectionErrorCode.BIND_BOSH_ERR;
				// errorMsg is the cause's message whenever a cause exists, so the item-not-found
				// prefix is matched on that message.
				if (errorMsg != null && errorMsg.startsWith("Terminal binding condition encountered: item-not-found")) {
					status.code = ConnectionErrorCode.BIND_BOSH_ITEM_NOT_FOUND;
				}
				break;
			case 109:
				status.code = ConnectionErrorCode.BIND_TCP_CONNRESET;
				break;
			case 110:
				status.code = ConnectionErrorCode.BIND_TCP_BROKEN_PIPE;
				break;
			default:
				status.code = ConnectionErrorCode.BIND_XMPP_ERR;
		}
		if (status.code == ConnectionErrorCode.BIND_TCP_ERR
				|| status.code == ConnectionErrorCode.BIND_XMPP_ERR
				|| status.code == ConnectionErrorCode.BIND_BOSH_ERR) {
			status.detail = detail;
		}
		return status;
	}

	/**
	 * Uses the same code table as getBindErrorInfo but with CHANNEL codes. errorMsg and detail use
	 * the exception's own message, never the cause's.
	 */
	public static ErrorInfo getChannelErrorInfo(Exception e) {
		if (e instanceof WrappedException) {
			Throwable wrappedException = ((WrappedException) e).wrapped;
			if (wrappedException != null) {
				e = (Exception) wrappedException;
			}
		}
		ErrorInfo status = new ErrorInfo(8, false);

		String errorMsg = e.getMessage();
		int channelCode = ProtocolUtils.getErrorCode(e);
		String detail = e.getClass().getSimpleName() + ":"
				+ errorMsg;
		switch (channelCode) {
		case 105:
			status.code = ConnectionErrorCode.CHANNEL_TCP_READTIMEOUT;

			break;
		case 199:
			status.code = ConnectionErrorCode.CHANNEL_TCP_ERR;

			break;
		case 499:
			status.code = ConnectionErrorCode.CHANNEL_BOSH_EXCEPTION;
			if (errorMsg != null && errorMsg.startsWith("Terminal binding condition encountered: item-not-found")) {
				status.code = ConnectionErrorCode.CHANNEL_BOSH_ITEMNOTFIND;
			}
			break;
		case 109:
			status.code = ConnectionErrorCode.CHANNEL_TCP_CONNRESET;
			break;
		case 110:
			status.code = ConnectionErrorCode.CHANNEL_TCP_BROKEN_PIPE;
			break;
		default:
			status.code = ConnectionErrorCode.CHANNEL_XMPPEXCEPTION;
			break;
		}
		if (status.code == ConnectionErrorCode.CHANNEL_TCP_ERR
				|| status.code == ConnectionErrorCode.CHANNEL_XMPPEXCEPTION
				|| status.code == ConnectionErrorCode.CHANNEL_BOSH_EXCEPTION) {
			status.detail = detail;
		}
		return status;
	}

	/**
	 * Puts only when both the map and the value are non-null; otherwise the call does nothing.
	 */
	public static void putIfNotNull(String key, String value, HashMap params) {
		if (params != null && value != null) {
			params.put(key, value);
		}
	}

	/**
	 * Returns true when the file is no larger than maxFileSize: with a limit of 1000, a size of
	 * 1000 passes and 1001 fails. A missing file is created and counts as within the limit. An
	 * exception while reading the length is logged and returns false.
	 */
	public static boolean isFileWithinLimit(Context context, String filePath) {
		File file = new File(filePath);
		long maxFileSize = ConfigManager.getInstance(context).getConfig().maxFileSize;
		if (file.exists()) {
			long fileSize = 0;
			try {
				fileSize = file.length();
			} catch (Exception e) {
				Logger.log(e);
				return false;
			}
			if (fileSize > maxFileSize) {
				return false;
			}
			return true;
		} else {
            ProtocolUtils.ensureFileExists(file);
            return true;
        }
	}
}
