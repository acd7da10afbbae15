/*
 * Plays short effects through a SoundPool and looping music through MediaPlayers, both keyed by
 * caller-chosen integer indexes. initSounds must run first: it creates the pool, the maps and the
 * audio manager, then calls the subclass's loadSounds, which registers sounds through the add
 * methods. The play, pause, resume and stop methods look up an index in one of the two maps.
 * cleanup releases both, after which initSounds is needed again.
 */
package com.mirarix.sengine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.mirarix.sengine.common.SegDebug;

import java.util.HashMap;
import java.util.Map;

public abstract class SoundManager {
	
	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private HashMap<Integer, MediaPlayer> mMpMap;
	private Context mContext;
	
	public void initSounds(Context theContext) { 
		
	     mContext = theContext;
	     // At most 4 streams play at once, on the music stream.
	     mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	     mSoundPoolMap = new HashMap<Integer, Integer>();
	     mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	     mMpMap = new HashMap<Integer, MediaPlayer>();
	     loadSounds();
	        
	}
	
	protected abstract void loadSounds();
	
	public void addSound(int index, int resId)
	{
		// The map stores the sound ID that load returns, not the resource ID.
		mSoundPoolMap.put(index, mSoundPool.load(mContext, resId, 1));
	}

	public void addMpSound(int index, int resId)
	{
		try {
			// MediaPlayer.create returns null on failure. The exception that follows is caught, so
			// that index stays unmapped.
			MediaPlayer mp = MediaPlayer.create(mContext, resId);
			mp.setLooping(true);
			mMpMap.put(index, mp);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void addSound(int index, String path)
	{
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(path);
			mSoundPoolMap.put(index, mSoundPool.load(afd, 1));
			// The descriptor is closed once load has read it.
			afd.close();
		}
		catch (Exception ex) { 
			ex.printStackTrace();
		}
	}
	
	public void playSound(int index) 
	{
		// The current music-stream volume is used as both the left and the right volume. An
		// unregistered index plays nothing.
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
	    Integer soundIdx = mSoundPoolMap.get(index);
	    if (soundIdx != null) {
	    	mSoundPool.play(soundIdx, streamVolume, streamVolume, 1, 0, 1f);
	    }
	}
	
	public void playLoopedSound(int index) 
	{
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A loop value of -1 repeats until the sound is stopped.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
	}
	
	public void playMpLoopedSound(int index)
	{
		MediaPlayer mp = mMpMap.get(index);
		if (mp != null) {
			SegDebug.log("------------ play loop:" + index);
			// This restarts from the beginning, while resumeMpLoopSound continues from the paused
			// position.
			mp.seekTo(0);
			mp.start();
		}
	}
	
	public void pauseMpLoopSound(int index)
	{
		MediaPlayer mp = mMpMap.get(index);
		if (mp != null) {
			mp.pause();
		}
	}
	
	public void resumeMpLoopSound(int index)
	{
		MediaPlayer mp = mMpMap.get(index);
		if (mp != null) {
			mp.start();
		}
	}

	public void stopSound(int index) 
	{
		mSoundPool.stop(mSoundPoolMap.get(index));
	}

	public void cleanup() 
	{
		// After this, the pool is null, so any play call fails until initSounds runs again.
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		for (Map.Entry<Integer, MediaPlayer> entry : mMpMap.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().release();
			}
		}
		mMpMap.clear();
	}

}
