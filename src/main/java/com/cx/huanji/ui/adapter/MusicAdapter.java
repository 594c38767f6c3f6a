/*
 * Gives the file list base class the audio content URI, music extensions, a Song per file and the
 * music icon. It also plays songs through one MediaPlayer at a time. play() always stops the
 * previous song before starting the next, and close() stops playback before releasing the adapter.
 */
package com.cx.huanji.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.cx.huanji.DrawableRes;
import com.cx.module.data.model.MediaFile;
import com.cx.module.data.model.Song;
import com.cx.tools.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/** The songs on the phone, or in a received MUSIC folder; plays one song at a time. */
public class MusicAdapter extends FileListAdapter {
	public static final String[] EXTENSIONS = { ".mp3", ".wma", ".wav", ".aac", ".m4a", ".ogg", ".flac", ".amr", ".mid" };
	/**
	 * Null while nothing is playing; replaced on each play().
	 */
	private MediaPlayer player;
	/**
	 * Set only after start() succeeds, so isPlaying stays false for a song that failed to load.
	 */
	private String playingPath;

	public MusicAdapter(Context context, Collection keys, int fmFlag, boolean pickMode, ChAppListener listener,
			String folder) {
		super(context, keys, fmFlag, pickMode, listener, folder);
	}

	@Override
	Uri contentUri() {
		return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	String[] extensions() {
		return EXTENSIONS;
	}

	@Override
	MediaFile newItem(File file) {
		return new Song(file);
	}

	@Override
	int iconId() {
		return DrawableRes.btn_music;
	}

	public boolean isPlaying(String path) {
		// A null path is never reported as playing.
		return path != null && path.equals(playingPath);
	}

	/** Starts the song; false when the player cannot read it. */
	public boolean play(String path) {
		// Releasing the old player first keeps at most one song playing.
		stop();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			// prepare() is synchronous, so the caller waits until the file is read.
			player.prepare();
			player.start();
			playingPath = path;
			return true;
		} catch (IOException | RuntimeException e) {
			Logger.warn("MusicAdapter", "play ", path, e);
			stop();
			return false;
		}
	}

	public void stop() {
		playingPath = null;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void close() {
		stop();
		release();
	}
}
