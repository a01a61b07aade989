package push.client.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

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
	public static boolean firstRun = true;
	public static boolean hasReported = false;
	public static int cachedVersionCode;

	public static ErrorInfo ioErrorInfo(IOException ioexception) {
		ErrorInfo errorinfo1 = new ErrorInfo(8, false);

		String throwable = ioexception.getMessage();
		if (ioexception.getCause() != null) {
			throwable = ioexception.getCause().getMessage();
		}

		int code = ProtocolUtils.getErrorCode(ioexception);
		String detail = ioexception.getClass().getSimpleName() + ":"
				+ throwable;
		if (code != 0) {
			errorinfo1.code = ConnectionErrorCode.fromValue(ConnectionErrorCode
					.GSLB_REQUEST_SUCCESS.getValue()
					+ code);
		}
		if (errorinfo1.code == null) {
			errorinfo1.code = ConnectionErrorCode.GSLB_TCP_ERR_OTHER;
		}
		if (errorinfo1.code == ConnectionErrorCode.GSLB_TCP_ERR_OTHER) {
			errorinfo1.detail = detail;
		}
		return errorinfo1;
	}

	public static String getReportKey(Context context) {
		ReportStatusStore controller = ReportStatusStore.getInstance(context);
		String key = "";
		synchronized (controller) {
			try {
				key = ((Context) controller.context).getSharedPreferences("sp_client_report_status", 4)
						.getString("sp_client_report_key", "");
			} catch (Throwable e) {
			}
		}
		if (TextUtils.isEmpty(key)) {
			key = ClientUtils.randomString(20);
			controller = ReportStatusStore.getInstance(context);
			synchronized (controller) {
				SharedPreferences.Editor editor = ((Context) controller.context)
						.getSharedPreferences("sp_client_report_status", 4).edit();
				editor.putString("sp_client_report_key", key);
				editor.commit();
			}
		}
		return key;
	}

	public static String getOpenDeviceId(IBinder mBinder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
			mBinder.transact(1, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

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
		long mark = System.currentTimeMillis();
		File sFile;
		for (File f : files) {
			try {
				if (f != null && !TextUtils.isEmpty(f.getAbsolutePath())) {
					lockFile = new File(f.getAbsolutePath() + ".lock");
					ProtocolUtils.ensureFileExists(lockFile);
					raf = new RandomAccessFile(lockFile, "rw");
					lock = raf.getChannel().lock();
					sFile = new File(archiveDir.getAbsolutePath() + File.separator
							+ f.getName() + mark);
					try {
						ProtocolUtils.copyFile(f, sFile);
					} catch (IOException e) {
						e.printStackTrace();
						f.delete();
						sFile.delete();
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

	public static void reportOpenDeviceEvent(IBinder mBinder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
			mBinder.transact(2, data, reply, 0);
			reply.readException();
			reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public static void saveStatsSnapshot(XMPushService xmpushservice, long startTime, long curTime, int count, int screenState) {
		if (startTime > 0L) {
			boolean flag;
			if (firstRun) {
				flag = false;
				firstRun = false;
				SharedPreferences sp = xmpushservice.getSharedPreferences(
						"sp_power_stats", 0);
				int xmsfVc = sp.getInt("xmsf_vc", 0);
				int androidVc = sp.getInt("android_vc", 0);
				if (xmsfVc != 0 && androidVc != 0) {
					if (cachedVersionCode <= 0) {
						cachedVersionCode = ClientUtils.getVersionCode(xmpushservice);
					}
					if (xmsfVc != cachedVersionCode
							|| androidVc != android.os.Build.VERSION.SDK_INT) {
						flag = true;
					}
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}

			List items = StatsRegistry.items;
			// Report after a version change, a full day, or before the counter grows too large.
			if (flag || count >= 1073741823 || (curTime - startTime) >= 0x5265c00L) {
				xmpushservice.getSharedPreferences("sp_power_stats",
						0).edit().putLong("end_time", curTime).apply();
				SharedPreferences sharedpreferences = xmpushservice
						.getSharedPreferences("sp_power_stats", 0);
				int onUpCount = sharedpreferences.getInt("on_up_count", 0);
				int onDnCount = sharedpreferences.getInt("on_down_count", 0);
				int onPingCount = sharedpreferences.getInt("on_ping_count", 0);
				int onPongCount = sharedpreferences.getInt("on_pong_count", 0);
				long onDuration = sharedpreferences.getLong("on_duration", 0L);
				int offUpCt = sharedpreferences.getInt("off_up_count", 0);
				int offDnCt = sharedpreferences.getInt("off_down_count", 0);
				int offPingCt = sharedpreferences.getInt("off_ping_count", 0);
				int offPongCt = sharedpreferences.getInt("off_pong_count", 0);
				long offDuration = sharedpreferences.getLong("off_duration", 0L);
				long strtTime = sharedpreferences.getLong("start_time", 0L);
				long endTime = sharedpreferences.getLong("end_time", 0L);
				int xmsfVc = sharedpreferences.getInt("xmsf_vc", 0);
				int androidVc = sharedpreferences.getInt("android_vc", 0);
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
				data.put("uuid", com.xiaomi.push.service.A0_2.d(xmpushservice));

				SharedPreferences sharedpreferences1 = xmpushservice
						.getSharedPreferences("sp_power_stats", 0);
				SharedPreferences.Editor editor = sharedpreferences1.edit().clear();
				editor.putLong("start_time", curTime)
						.putInt("current_screen_state", screenState)
						.putLong("current_screen_state_start_time", curTime);

				xmsfVc = cachedVersionCode;
	            if (cachedVersionCode <= 0) {
	                xmsfVc = ClientUtils.getVersionCode(xmpushservice);
	                cachedVersionCode = xmsfVc;
	            }

	            editor.putInt("xmsf_vc", xmsfVc).putInt("android_vc",android.os.Build.VERSION.SDK_INT).apply();
			}
		}
	}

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

	public static void onConnectionUp(XMPushService xmpushservice, long time, boolean b) {
		synchronized (PushStatsUtils.class) {
			List items = StatsRegistry.items;
			SharedPreferences sharedpreferences1 = xmpushservice.getSharedPreferences(
					"sp_power_stats", 0);
			long startTime = sharedpreferences1.getLong("start_time", 0L);
			if (startTime <= 0L) {
				initStatsState(xmpushservice, sharedpreferences1, time, b ? 1 : 0);
			}
			int count;
			if (b) {
				count = sharedpreferences1.getInt("on_up_count", 0);
				sharedpreferences1.edit().putInt("on_up_count", count + 1).apply();
			} else {
				count = sharedpreferences1.getInt("off_up_count", 0);
				sharedpreferences1.edit().putInt("off_up_count", count + 1).apply();
			}
			saveStatsSnapshot(xmpushservice, startTime, time, count + 1, b ? 1 : 0);
		}
	}

	public static void onConnectionDown(XMPushService xmpushservice, long time, boolean b) {
		synchronized (PushStatsUtils.class) {
			List items = StatsRegistry.items;
			SharedPreferences sharedpreferences = xmpushservice.getSharedPreferences("sp_power_stats", 0);
			long startTime = sharedpreferences.getLong("start_time", 0L);
			if (startTime <= 0L) {
				initStatsState(xmpushservice, sharedpreferences, time, b ? 1 : 0);
			}
			int count;
			if (b) {
				count = sharedpreferences.getInt("on_down_count", 0);
				sharedpreferences.edit().putInt("on_down_count", count + 1).apply();
			} else {
				count = sharedpreferences.getInt("off_down_count", 0);
				sharedpreferences.edit().putInt("off_down_count", count + 1).apply();
			}
			saveStatsSnapshot(xmpushservice, startTime, time, count + 1, b ? 1 : 0);
		}
	}

	public static void onPing(XMPushService xmpushservice, long time, boolean b) {
		synchronized (PushStatsUtils.class) {
			List items = StatsRegistry.items;
			SharedPreferences sharedpreferences = xmpushservice.getSharedPreferences("sp_power_stats", 0);
			long startTime = sharedpreferences.getLong("start_time", 0L);
			if (startTime <= 0L) {
				initStatsState(xmpushservice, sharedpreferences, time, b ? 1 : 0);
			}
			int count;
			if (b) {
				count = sharedpreferences.getInt("on_ping_count", 0);
				sharedpreferences.edit().putInt("on_ping_count", count + 1).apply();
			} else {
				count = sharedpreferences.getInt("off_ping_count", 0);
				sharedpreferences.edit().putInt("off_ping_count", count + 1).apply();
			}
			saveStatsSnapshot(xmpushservice, startTime, time, count + 1, b ? 1 : 0);
		}
	}

	public static void onPong(XMPushService xmpushservice, long time, boolean b) {
		synchronized (PushStatsUtils.class) {
			List items = StatsRegistry.items;
			SharedPreferences sharedpreferences = xmpushservice.getSharedPreferences("sp_power_stats", 0);
			long startTime = sharedpreferences.getLong("start_time", 0L);
			if (startTime <= 0L) {
				initStatsState(xmpushservice, sharedpreferences, time, b ? 1 : 0);
			}
			int count;
			if (b) {
				count = sharedpreferences.getInt("on_pong_count", 0);
				sharedpreferences.edit().putInt("on_pong_count", count + 1).apply();
			} else {
				count = sharedpreferences.getInt("off_pong_count", 0);
				sharedpreferences.edit().putInt("off_pong_count", count + 1).apply();
			}
			saveStatsSnapshot(xmpushservice, startTime, time, count + 1, b ? 1 : 0);
		}
	}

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
		int protocol = ProtocolUtils.getErrorCode(exception);
		String minmCode = exception.getClass().getSimpleName() + ":" + errorMsg;
		if (protocol != 0) {
			status.code = ConnectionErrorCode.fromValue(ConnectionErrorCode
					.CONN_SUCCESS.getValue() + protocol);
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
			status.detail = minmCode;
		}
		return status;
	}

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
		int protocol = ProtocolUtils.getErrorCode(exception);
		String minmCode = exception.getClass().getSimpleName() + ":" + errorMsg;
		switch (protocol) {
			case 105:
				status.code = ConnectionErrorCode.BIND_TCP_READ_TIMEOUT;
				break;
			case 199:
				status.code = ConnectionErrorCode.BIND_TCP_ERR;
				break;
			case 499:
				status.code = ConnectionErrorCode.BIND_BOSH_ERR;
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
			status.detail = minmCode;
		}
		return status;
	}

	public static ErrorInfo getChannelErrorInfo(Exception e) {
		if (e instanceof WrappedException) {
			Throwable owner = ((WrappedException) e).wrapped;
			if (owner != null) {
				e = (Exception) owner;
			}
		}
		ErrorInfo errorinfo1 = new ErrorInfo(8, false);

		String minmCode = e.getMessage();
		int channelCode = ProtocolUtils.getErrorCode(e);
		String errorInfo = e.getClass().getSimpleName() + ":"
				+ minmCode;
		switch (channelCode) {
		case 105:
			errorinfo1.code = ConnectionErrorCode.CHANNEL_TCP_READTIMEOUT;

			break;
		case 199:
			errorinfo1.code = ConnectionErrorCode.CHANNEL_TCP_ERR;

			break;
		case 499:
			errorinfo1.code = ConnectionErrorCode.CHANNEL_BOSH_EXCEPTION;
			if (minmCode != null && minmCode.startsWith("Terminal binding condition encountered: item-not-found")) {
				errorinfo1.code = ConnectionErrorCode.CHANNEL_BOSH_ITEMNOTFIND;
			}
			break;
		case 109:
			errorinfo1.code = ConnectionErrorCode.CHANNEL_TCP_CONNRESET;
			break;
		case 110:
			errorinfo1.code = ConnectionErrorCode.CHANNEL_TCP_BROKEN_PIPE;
			break;
		default:
			errorinfo1.code = ConnectionErrorCode.CHANNEL_XMPPEXCEPTION;
			break;
		}
		if (errorinfo1.code == ConnectionErrorCode.CHANNEL_TCP_ERR
				|| errorinfo1.code == ConnectionErrorCode.CHANNEL_XMPPEXCEPTION
				|| errorinfo1.code == ConnectionErrorCode.CHANNEL_BOSH_EXCEPTION) {
			errorinfo1.detail = errorInfo;
		}
		return errorinfo1;
	}

	public static void putIfNotNull(String key, String value, HashMap params) {
		if (params != null && value != null) {
			params.put(key, value);
		}
	}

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
