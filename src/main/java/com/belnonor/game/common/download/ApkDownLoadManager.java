/*
 * Downloads an APK over HTTP into a temporary file on external storage, resuming from a saved byte
 * offset, then renames it to .apk and opens the package installer. start() runs init(),
 * startTask() and down() in that order on a new thread. init() opens the connection and either
 * saves a fresh record or reads the stored offset and sets a Range header; startTask() begins
 * periodic progress reports, and down() streams the bytes. The volatile state field is shared by
 * the download loop, the timer thread and callers of pause() and reset(). Offsets and completion
 * are kept through DownLoadDAO, keyed by the download URL.
 */
package com.belnonor.game.common.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.widget.Toast;

import com.belnonor.game.common.util.CommonUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class ApkDownLoadManager {

	private DownLoadDAO downLoadApkDAO;
	private ThreadInfo threadinfo;

	private String urlString;
	private String iconUrl;
	private String apkName;
	private String saveFilePath;
	private Timer timer;
	/**
	 * Read by the download loop and the timer thread and written from other threads, hence
	 * volatile; only INIT, DOWNLOADING, PAUSE and FINISH are ever assigned.
	 */
	private volatile int state = INIT;

	private Context context;
	private Handler downloadHandler;
	private static String APK = ".apk";
	private static String TMP = ".tmp";

	private final static int INIT = 1;
	private final static int DOWNLOADING = 2;
	private final static int PAUSE = 3;
	private final static int FINISH = 4;

	/**
	 * 下载apk文件的大小
	 */
	private int apkSize;
	/**
	 * Counts bytes read since the last timer tick; the timer swaps it back to zero, so it measures
	 * throughput per tick, not the total.
	 */
	private final AtomicInteger downloadSize = new AtomicInteger();
	private int downloadSpeed = 0;
	private int downloadPercent = 0;
	/**
	 * Absolute byte offset in the temp file, seeded from the stored record on resume and used both
	 * as the seek position and as the Range start.
	 */
	private int beforedownload_all_size = 0;
	public int downType;

	private InputStream inputStream = null;
	private HttpURLConnection connection = null;

	public ApkDownLoadManager() {
	}

	/**
	 * ApkDownLoadManager的构造
	 * 
	 * @param iconUrl
	 *            软件图标
	 * @param urlString
	 *            要下载的软件的下载地址
	 */
	public ApkDownLoadManager(Context context, String iconUrl,
			String urlString, String apkName, int downType,
			Handler downloadHandler) {
		this.urlString = urlString;
		this.iconUrl = iconUrl;
		this.apkName = apkName;
		downLoadApkDAO = new DownLoadDAOImpl(context);
		saveFilePath = CommonUtils.getInstance().getSDPath() + "/apk/";
		File file = new File(saveFilePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		this.context = context;
		this.downType = downType;
		this.downloadHandler = downloadHandler;
	}

	/**
	 * Removes the stored record and the partial .tmp file but leaves a finished .apk in place.
	 */
	public static void delete(Context context, String urlString, String apkName) {
		DownLoadDAO downLoadApkDAO = new DownLoadDAOImpl(context);
		downLoadApkDAO.delete(urlString);
		try {
			String saveFilePath = CommonUtils.getInstance().getSDPath()
					+ "/apk/";
			String path = saveFilePath + apkName + TMP;
			File tmpFile = new File(path);
			if (tmpFile.exists()) {
				tmpFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class DownTask extends TimerTask {
		private DownTask() {
		}

		@Override
		public void run() {
			if (state != PAUSE && state != FINISH) {
				// Converts to KB per tick: 307200 bytes since the previous tick gives 300.
				downloadSpeed = downloadSize.getAndSet(0) / 1024;

				// The size is -1 when the server sends no length.
				downloadPercent = apkSize > 0 ? (int) ((beforedownload_all_size * 100l) / apkSize) : 0;
				Message msg = downloadHandler.obtainMessage();
				msg.arg1 = downloadSpeed;
				msg.arg2 = downloadPercent;
				msg.what = downType;
				msg.obj = new Object[] { urlString, beforedownload_all_size,
						apkSize, apkName };
				// Reports at 100 are dropped; completion is announced by downFinished with what =
				// 1 instead of downType.
				if (downloadPercent != 100) {
					downloadHandler.sendMessage(msg);
				}
			}
		}
	}

	public void startTask() {
		timer = new Timer();
		// First report after one second, then every 1.1 seconds on the timer's own thread; the
		// handler delivers each message to its looper.
		timer.schedule(new DownTask(), 1000, 1100);
	}

	public void start() {
		new Thread() {
			@Override
			public void run() {
				// down() relies on the connection and apkSize set by init(), and cancels the timer
				// that startTask() just created.
				init();
				startTask();
				down(urlString);
			}
		}.start();
	}

	private boolean isFirstDownload() {
		return downLoadApkDAO.getApkInfo(urlString);
	}

	/**
	 * 初始化
	 */
	private synchronized void init() {
		try {
			connection = null;
			beforedownload_all_size = 0;
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(5 * 1000);

			/**
			 * 第一次下载
			 */
			if (isFirstDownload()) {
				apkSize = connection.getContentLength();
				threadinfo = new ThreadInfoImpl(iconUrl, urlString, 0, 0,
						apkSize, 0, 0, apkName, apkSize);
				threadinfo.setDownLoadManager(this);
				downLoadApkDAO.saveApkInfo(threadinfo);
				mmHandler.sendEmptyMessage(0);
			}
			/**
			 * 断点续传
			 */
			else {
				/**
				 * 从数据库中读出apk文件的已经下载的大小和apk文件的总大小
				 */
				threadinfo = downLoadApkDAO.getThreadInfos(urlString);
				apkSize = threadinfo.getSize();
				beforedownload_all_size = threadinfo.getBeforedownload_size();
				// Requests only the bytes from the stored offset onward; when the size is not
				// known, the range has no end.
				connection.setRequestProperty("Range",
						"bytes=" + beforedownload_all_size + "-" + (apkSize > 0 ? apkSize : ""));
			}
			File tmpFile = new File(saveFilePath + apkName + TMP);
			// Creates an empty temp file when missing, so that down() can open it and seek.
			if (!tmpFile.exists()) {
				tmpFile.createNewFile();
				RandomAccessFile saveFile = new BufferedRandomAccessFile(
						tmpFile, "rwd");
				saveFile.close();
			}
		} catch (IOException e) {
			// On failure the timer is cancelled; on a socket timeout the connection is dropped and
			// init() runs again from the start.
			if (timer != null) {
				timer.cancel();
			}
			if (e instanceof SocketTimeoutException) {
				connection.disconnect();
				init();
			}
			e.printStackTrace();
		}
	}

	private Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1)
				Toast.makeText(context, "SD存储卡空间不足", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Free space is available blocks times block size, computed as a double, and is compared with
	 * the whole APK size. It returns false when storage is not mounted; a shortage posts message 1
	 * so the toast appears on the handler's thread.
	 */
	private boolean freeSdCardSize(int requiredBytes) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return false;

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		double sdFreeBytes = ((double) stat.getAvailableBlocks() * stat
				.getBlockSize());

		if (sdFreeBytes < requiredBytes) {
			// 没有足够的空间
			mmHandler.sendEmptyMessage(1);
			return false;
		}

		return true;
	}

	/**
	 * Creates a file named apkName with no extension and sets its length to surplus; it does
	 * nothing if that file already exists.
	 */
	public void createFile(int surplus) {
		File myApkFile = new File(saveFilePath + apkName);
		if (!myApkFile.exists()) {
			try {
				myApkFile.createNewFile();
				RandomAccessFile rwd = new RandomAccessFile(myApkFile, "rwd");
				rwd.setLength(surplus);
				rwd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void down(String url) {
		if (!freeSdCardSize(apkSize)) {
			timer.cancel();
			if (connection != null) {
				connection.disconnect();
			}
			return;
		}
		File apkFileIsExist = new File(saveFilePath + apkName + APK);
		// A finished .apk means an earlier run completed, so the record and temp file are cleared
		// and the installer opens without using the network.
		if (apkFileIsExist.exists()) {
			if (null != timer) {
				timer.cancel();
			}
			ApkDownLoadManager.delete(context, urlString, apkName);
			notifyInstalled();
			return;
		}
		if (null != threadinfo) {
			// Keeps a second call from running another read loop on the same manager.
			if (state == DOWNLOADING) {
				return;
			}
			state = DOWNLOADING;
		}
		inputStream = null;
		RandomAccessFile saveFile = null;
		try {
			inputStream = connection.getInputStream();
			saveFile = new RandomAccessFile(saveFilePath + apkName + TMP, "rwd");
			saveFile.seek(beforedownload_all_size);
			byte[] buff = new byte[1024 * 50];
			boolean isTimer = false;
			int len = 0;
			while ((len = inputStream.read(buff)) != -1) {

				// Stops once the offset reaches a known total size.
				if (apkSize > 0 && beforedownload_all_size >= apkSize) {
					break;
				}
				saveFile.write(buff, 0, len);
				downloadSize.addAndGet(len);
				System.out.println("==downloadSize======" + downloadSize);
				beforedownload_all_size = beforedownload_all_size + len;
				// pause() or reset() ends the loop after the current chunk is written, and the
				// offset is saved for resuming; isTimer keeps downFinished from running.
				if (state == PAUSE || state == INIT) {
					isTimer = true;
					downLoadApkDAO.updateInfo(0, beforedownload_all_size, 0,
							urlString);
					break;
				}
			}
			if (!isTimer) {
				downFinished();
			}
		} catch (IOException e) {
			// A read or write failure still saves the offset reached, so the next start resumes
			// from there.
			downLoadApkDAO.updateInfo(0, beforedownload_all_size, 0, urlString);
			timer.cancel();
			e.printStackTrace();
		} finally {
			// Both streams are closed whether the loop finished, stopped or failed.
			for (Closeable c : new Closeable[] { inputStream, saveFile }) {
				try {
					if (c != null) {
						c.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			connection.disconnect();
		}
	}

	/**
	 * Cancels the timer and sets FINISH before anything else so that no further progress is
	 * reported. It then renames the temp file, sends a 100 percent message, marks the record
	 * complete and deletes it, and opens the installer.
	 */
	private void downFinished() {
		timer.cancel();
		state = FINISH;
		File tmpfile = new File(saveFilePath + apkName + TMP);
		File apkfile = new File(saveFilePath + apkName + APK);
		tmpfile.renameTo(apkfile);

		Message msg = downloadHandler.obtainMessage();
		msg.arg1 = 0;
		msg.arg2 = 100;
		msg.what = 1;
		msg.obj = new Object[] { urlString, apkSize, apkSize, apkName };
		downloadHandler.sendMessage(msg);
		downLoadApkDAO.updateInfo(0, beforedownload_all_size, 1, urlString);
		downLoadApkDAO.delete(urlString);
		notifyInstalled();
	}

	public void notifyInstalled() {
		String filePath = saveFilePath + apkName + APK;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public boolean isDownloading() {
		return state == DOWNLOADING;
	}

	public boolean isPause() {
		return state == PAUSE;
	}

	/**
	 * The loop treats INIT the same as PAUSE and stops, but unlike pause() this leaves the timer
	 * running.
	 */
	public void reset() {
		state = INIT;
	}

	public void pause() {
		timer.cancel();
		state = PAUSE;
	}

	public int getDownSpeed() {
		return downloadSpeed;
	}

	public int getDownloadPercent() {
		return downloadPercent;
	}
}
