package com.brivatro.santaclaus.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.brivatro.santaclaus.servicing.MusicService;

import java.io.File;
import java.util.Map;

public class SearchSoundTask implements Runnable {
	private Context context;
	private String[] musicTypes;
	private File fileDir;

	public SearchSoundTask(Context context, String[] musicTypes) {
		this.context = context;
		this.musicTypes = musicTypes;
	}

	/**
	 * First collects music from the media store, then recordings in the storage root. The finally
	 * block closes the cursor and marks "SearchSound" done even when a step throws or returns early.
	 */
	@Override
	public void run() {
		Cursor cursor = null;
		try {
			// 查询媒体库
			ContentResolver conResolver = context.getContentResolver();
			/**
			 * MediaStore 它是跨应用的一些多媒体文件相关的 数据库系统表，它是android 平台提供的。 系统上运行的应用程序均能访问media
			 * store
			 * ，并从media 中读取相关数据。
			 */
			cursor = conResolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);
			// Rows are sorted by title key. A row is added only if it is flagged as music and its
			// path is set and ends in one of musicTypes, at most once thanks to the break.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int URL_Column = cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA);
					int IsMusic_Column = cursor
							.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC); // 获取是否为歌曲的id
					do {
						String URL = cursor.getString(URL_Column); // 歌曲的路径 ，

						int IsMusic = cursor.getInt(IsMusic_Column); // 是否为音乐
																	// 1为是,
																	// 0为不是

						if (IsMusic != 0 && URL != null) {
							for (int i = 0; i < musicTypes.length; i++) {
								if (URL.endsWith(musicTypes[i])) {// 测试URL的路径名是否为音频名
									String title = cursor
											.getString(cursor
													.getColumnIndex(MediaStore.Audio.Media.TITLE));

									// addMusicToMap drops titles already present, so for two files
									// with the same title only the first is kept.
									MusicService.getInstance().addMusicToMap(
											title, URL);
									break;
								}
							}
						}
					} while (cursor.moveToNext());
				}
			}

			// 扫描外存储根目录下的 ring_key 录音文件
			File rootFile = Environment
					.getExternalStorageDirectory();

			if (rootFile.isDirectory()) {
				File[] files = rootFile.listFiles();
				// listFiles gives null for an unreadable directory; returning here still runs the
				// finally block.
				if(files == null ){
					return ;
				}
				for (int i = 0; i < files.length; i++) {
					File child = files[i];
					if (!child.isDirectory()) {
						String path = child.getAbsolutePath();
						// Only plain files directly in the root whose path contains both
						// "ring_key" and ".3gp" are added, e.g. ring_key_1.3gp.
						if (path.indexOf("ring_key") > -1
								&& path.lastIndexOf(".3gp") > -1) {
							MusicService.getInstance().addMusicToMap(
									child.getName(), path);
						}
					}
				}

			}
		}catch(Exception e){ 
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			// 标记任务已完成
			ExecutePool.getIntance().addStateToMap(
					"SearchSound");
		}
	}

	/**
	 * Depth-first walk that adds each file ending in a music type, with its file name as title and
	 * the map's current size as key.
	 */
	@SuppressWarnings("unused")
	private void search(File targetDir, String[] musicTypes,
			Map<Integer, String[]> musicMap) {

		if (targetDir == null )
			return;

		if (!targetDir.isDirectory()) {
			
			String URL = targetDir.getAbsolutePath();

			for (int i = 0; i < musicTypes.length; i++) {
				if (URL.endsWith(musicTypes[i])) {// 测试URL的路径名是否为音频名
					musicMap.put(musicMap.size(), new String[]{ targetDir.getName (), URL });
					return;
				}
			}
			return;
		}

		File[] files = targetDir.listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				search(files[i], musicTypes, musicMap);
			}
		}
	}
}
