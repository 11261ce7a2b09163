/*
 * Downloads a chapter's audio files to local storage, naming each by an MD5 of its URL plus SALT
 * so later lookups find it. alertDownload checks storage, gathers URLs from the chapter tree,
 * drops those already on disk, asks for confirmation when off Wi-Fi, then showDownLoading shows a
 * progress dialog and queues each URL. Files are written as .tmp and renamed on success; failures
 * retry per URL up to LIMIT_DOWNLOAD. The shared isVisible flag mutes the UI once cancelled,
 * finished or failed.
 */
package com.velnera.langyinedu.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import cn.com.velnera.App;
import cn.com.velnera.activity.SettingActivity;
import cn.com.velnera.base.BaseActivity;
import cn.com.velnera.util.MyNetTool;
import cn.com.velnera.util.RxFileTool;

import com.velnera.langyinedu.R;
import com.velnera.langyinedu.entity.response.AudioRespInfo;
import com.velnera.langyinedu.entity.response.ChapterData;
import com.velnera.langyinedu.exception.DownloadException;
import com.velnera.langyinedu.helper.FileHelper;
import com.velnera.langyinedu.helper.L;
import com.velnera.langyinedu.view.DelayClickDelegate;
import com.velnera.langyinedu.view.UIProgressAlert;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.exception.StorageException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.garvira.lib.base.AppBaseActivity;
import com.garvira.lib.ui.UIAlert;
import com.garvira.lib.utils.DataUtils;
import com.garvira.lib.utils.MD5Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mp3Download {

	/**
	 * Appended before hashing, so a URL maps to the same file name in getUnDownloadUrls,
	 * startDownload and getMapFile.
	 */
	private static final String SALT = "EDU_MP3_";

	public static final int LIMIT_UPLOAD = 2;

	/**
	 * Serves both as the per-host concurrent request cap and as the failed-attempt count at which
	 * a URL gives up.
	 */
	public static final int LIMIT_DOWNLOAD = 3;

	/**
	 * Failed-attempt count per URL, created lazily on the first error.
	 */
	private Map<String, Integer> retryCounts;

	private OnAllTaskEndListener _taskEndListener;

	private Activity activity;

	private UIProgressAlert alert;

	private static final String TAG = "Mp3Download";

	/**
	 * Once false, later success callbacks still rename finished files but no longer touch the
	 * dialog or the listener.
	 */
	private boolean isVisible = true;

	private Mp3Download() {
		// Changes the shared OkGo client, so the cap of 3 requests per host applies to every OkGo
		// request, not only this instance's.
		OkGo.getInstance().getOkHttpClient().dispatcher().setMaxRequestsPerHost(LIMIT_DOWNLOAD);
	}

	public static Mp3Download create() {
		return new Mp3Download();
	}

	/**
	 * Returns false after showing a dialog when storage is inaccessible or too full; the
	 * full-storage dialog can open SettingActivity.
	 */
	private static boolean checkEnoughSD(final Activity activity) {
		if(!RxFileTool.sdCardIsAllowAccess()) {
			BaseActivity.alertPermissionWarn(activity, R.string.file_permission_disallow);
			return false;
		}
		if (RxFileTool.getFreeSize() < 20971520) { // 20MB
			UIAlert.alertEnter(activity, activity.getString(R.string.error_sd_full_do_work), new DialogInterface
				.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(activity, SettingActivity.class));
				}
			});
			return false;
		}
		return true;
	}

	/**
	 * Keeps only URLs whose final file (hash plus extension, without .tmp) is absent under
	 * FileHelper.PATH; a missing URL listed twice is kept once. The extension is the text from the
	 * last '.', so each path is expected to contain one.
	 */
	private static List<String> getUnDownloadUrls(List<String> paths) {
		List<String> unDownloads = new ArrayList<>();
		for (String path : paths) {
			if(unDownloads.contains(path)) {
				continue;
			}
			String name_md5 = MD5Utils.toMD5(path + SALT);
			String ext = path.substring(path.lastIndexOf("."));
			File file = new File(FileHelper.PATH + File.separator + name_md5 + ext);
			if (!file.exists()) {
				unDownloads.add(path);
			}
		}
		return unDownloads;
	}

	/**
	 * The listener is called synchronously when nothing needs downloading, and never if the user
	 * cancels the off-Wi-Fi dialog.
	 */
	public void alertDownload(final Activity activity, ChapterData chapterData,
					   @NonNull OnAllTaskEndListener taskEndListener){
		if (!checkEnoughSD(activity)) {
			return;
		}
		this.activity = activity;
		_taskEndListener = taskEndListener;
		final List<String> paths = new ArrayList<>();
		collectAudioPath(chapterData.data, paths);
		final List<String> mp3s = getUnDownloadUrls(paths);
		if (mp3s.isEmpty()) {
			_taskEndListener.onAllTaskEnd();
			return;
		}
		//未連wifi才顯示提示
		if(!MyNetTool.isWifi(App.getContext())) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View root = View.inflate(activity, R.layout.download_tip_dialog, null);
			builder.setView(root);
			final AlertDialog dialog = builder.create();
			root.findViewById(R.id.cancel).setOnClickListener(new DelayClickDelegate(new View
				.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}));
			root.findViewById(R.id.confirm).setOnClickListener(new DelayClickDelegate(new View.OnClickListener
				() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showDownLoading(mp3s);
				}
			}));
			if(!activity.isFinishing()) {
				dialog.show();
			}
		}
		else {
			showDownLoading(mp3s);
		}
	}

	private void showDownLoading(final List<String> mp3s) {
		int total = mp3s.size();
		alert = new UIProgressAlert();
		alert.init(activity, total, "下载中...");
		alert.getProgressDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling stops all OkGo requests app-wide and mutes remaining callbacks.
				isVisible = false;
				OkGo.getInstance().cancelAll();
			}
		});
		if(!activity.isFinishing()) {
			alert.getProgressDialog().show();
		}
		// execute is asynchronous, so this thread only enqueues requests; the dispatcher runs at
		// most three per host at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (String url : mp3s) {
					startDownload(url);
				}
			}
		}).start();
	}

	/**
	 * Depth-first: each node adds its non-blank read path, audio address and address, then
	 * recurses into its children. Duplicates are filtered later.
	 */
	private static void collectAudioPath(List<ChapterData.Tree> trees, List<String> paths) {
		for(ChapterData.Tree tree : trees) {
			if (!DataUtils.isEmptyTrim(tree.getRead_path())) {
				paths.add(tree.getRead_path());
			}
			if (!DataUtils.isEmptyTrim(tree.getAudio().address)) {
				paths.add(tree.getAudio().address);
			}
			if (!DataUtils.isEmptyTrim(tree.getAddress())) {
				paths.add(tree.getAddress());
			}
			if (!DataUtils.isEmpty(tree.getChilds())) {
				collectAudioPath(tree.getChilds(), paths);
			}
		}
	}

	private static void test(List<String> paths) {
		paths.add("http://203.0.113.1/f5.market.mi-img.com/download/AppStore/0b8b552a1df0a8bc417a5afae3a26b2fb1342a909/com.qiyi.video.apk");
		paths.add("http://203.0.113.1/f3.market.xiaomi.com/download/AppStore/0ff0604fd770f481927d1edfad35675a3568ba656/com.tencent.mobileqq.apk");
		paths.add("http://203.0.113.1/f3.market.xiaomi.com/download/AppStore/0afc00452eb1a4dc42b20c9351eacacab4692a953/com.taobao.taobao.apk");
		paths.add("http://203.0.113.1/f5.market.xiaomi.com/download/AppStore/07a6ee4955e364c3f013b14055c37b8e4f6668161/com.mogujie.apk");
		paths.add("http://203.0.113.1/f5.market.mi-img.com/download/AppStore/0e70a572cd5fd6a3718941328238d78d71942aee0/com.jm.android.jumei.apk");
	}

	private void startDownload(String url) {
		startDownload(url, false);
	}

	/**
	 * Example: ".../b.mp3" is saved as "<md5>.mp3.tmp" and renamed to "<md5>.mp3" once complete,
	 * so a partial file never counts as downloaded. Silent mode only renames, with no progress,
	 * retry or error handling.
	 */
	private void startDownload(String url, boolean silent) {
		String name_md5 = MD5Utils.toMD5(url + SALT);
		String ext = url.substring(url.lastIndexOf("."));
		String fileName = name_md5 + ext + ".tmp";

		if (silent) {
			OkGo.<File>get(url).tag(url).execute(new FileCallback(FileHelper.PATH, fileName) {
				@Override
				public void onSuccess(Response<File> response) {
					String done = response.body().getAbsolutePath();
					response.body().renameTo(new File(done.substring(0, done.lastIndexOf("."))));
				}
			});
		}
		else {
			OkGo.<File>get(url)//
				.tag(url)//
				.execute(new FileCallback(FileHelper.PATH, fileName) {
					@Override
					public void onSuccess(Response<File> response) {
						//重命名
						File rename = response.body();
						String tofile = rename.getAbsolutePath();
						// 改名
						tofile = tofile.substring(0, tofile.lastIndexOf("."));
						rename.renameTo(new File(tofile));

						if (!isVisible) {
							return;
						}
						// A true result from updateProgress ends the batch: the dialog is
						// dismissed and the listener notified, unless the activity is an
						// AppBaseActivity that is not visible.
						if (alert.updateProgress()) {
							isVisible = false;
							try {
								alert.getProgressDialog().dismiss();
							}catch(Exception e) {
								e.printStackTrace();
							}
							if(activity instanceof AppBaseActivity && !((AppBaseActivity) activity).isVisible()) {
								return;
							}
							if (_taskEndListener != null) {
								_taskEndListener.onAllTaskEnd();
							}
						}
					}

					@Override
					public void downloadProgress(Progress progress) {
						L.i(TAG, "onProgress: " + progress);
						// fraction runs from 0 to 1, so this passes 0..10000; e.g. 0.4567 becomes
						// 4567.
						alert.updateDetailProgress((int) (progress.fraction * 10000), progress.speed);
					}

					@Override
					public void onError(Response<File> response) {
						//重試LIMIT次
						if (retryCounts == null) {
							retryCounts = new HashMap<>();
						}
						// Trace: failures 1 and 2 re-queue the URL; the third reaches
						// LIMIT_DOWNLOAD and stops, giving three attempts in all.
						Integer count = retryCounts.get(url);
						if (count == null) {
							count = 0;
						}
						count++;
						retryCounts.put(url, count);
						if (count >= LIMIT_DOWNLOAD) {
							// Only the first URL to run out of attempts shows an error; later ones
							// return quietly because isVisible is already false.
							if(isVisible){
								isVisible = false;
								int msgId = R.string.download_error;
								// Checks run in order and the first match wins; anything unmatched
								// keeps download_error.
								Throwable ex = response.getException();
								if (ex instanceof HttpException) {
									msgId = R.string.netword_not;
								}
								else if(ex.getMessage() != null && ex.getMessage().contains("No space left on device")) {
									msgId = R.string.error_sd_full_do_work;
								}
								else if (ex instanceof SocketTimeoutException || ex instanceof SocketException) {
									msgId = R.string.download_timeout;
								}
								else if(ex instanceof StorageException && ex.getMessage() != null && ex.getMessage()
									.contains("permission")) {
									msgId = R.string.file_permission_retry;
								}
								alert.showError(App.getContext().getString(msgId));
								// The error button dismisses, cancels remaining requests and still
								// notifies the listener, so callers proceed after a failed batch.
								alert.setOnDoListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										isVisible = false;
										alert.getProgressDialog().dismiss();
										OkGo.getInstance().cancelAll();
										if(activity instanceof AppBaseActivity && !((AppBaseActivity) activity).isVisible()) {
											return;
										}
										if (_taskEndListener != null) {
											_taskEndListener.onAllTaskEnd();
										}
									}
								});
								//上传异常至Bugly
								CrashReport.postCatchedException(new DownloadException(response.getException()));
							}
							return;
						}
						// Below the limit the URL is re-queued through the non-silent path,
						// keeping its count.
						L.i(TAG, "retry=" + count + " onError: " + response.getException());

						//重試
						startDownload(url);
					}
				});
		}
	}

	public interface OnAllTaskEndListener {

		void onAllTaskEnd();
	}

	/**
	 * Resolves the downloaded copy by the same hash-and-extension name; returns null after logging
	 * when it is absent.
	 */
	public static String getMapFile(String path) {
		String name_md5 = MD5Utils.toMD5(path + SALT);
		String ext = path.substring(path.lastIndexOf("."));
		File file = FileHelper.newFile("download", name_md5 + ext);
		if (file != null && file.exists()) {
			return file.getAbsolutePath();
		}
		L.e("MP3_download", "不存在" + path);
		return null;
	}

	/**
	 * Background pre-download of a work's audios: ignores non-positive ids, fetches the list,
	 * drops files already present and queues the rest silently on a fresh instance, with no dialog
	 * or listener.
	 */
	public static void downloadAudioDeam(long osId) {
		if(osId <= 0) {
			return;
		}
		PostTask.getWorkAudio(osId, new PostTask.IResponseCallBack<com.velnera.langyinedu.entity.response.AudioRespInfo>() {
			@Override
			protected void onSuccess(String msg, AudioRespInfo data) {
				if (DataUtils.isEmpty(data.audios)) {
					return;
				}
				final List<String> mp3s = getUnDownloadUrls(data.audios);
				if (mp3s.isEmpty()) {
					return;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Mp3Download download = create();
						for (String path : mp3s) {
							// Blank entries are skipped since startDownload needs a URL with an
							// extension.
							if(DataUtils.isEmptyTrim(path)) {
								continue;
							}
							download.startDownload(path, true);
						}
					}
				}).start();
			}

			@Override
			protected void onFail(String msg, int resCode, String resMsg) {

			}
		});
	}

}
