package com.valrotia.thestoryofcrypto;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Audio player
 */
class AudioPlayer {

  /**
   * Developer settings
   */
  // Ability to disable sounds
  private Boolean ENABLE_SOUNDS = true;

  private MediaPlayer menuMusicPlayer;
  private MediaPlayer titlesMusicPlayer;

  private MediaPlayer mMediaPlayer;

  private Random random = new Random();

  // Current fade out volume of titles music
  private float fadeVolume = 0;

  /**
   * Main play method
   *
   * @param context
   * @param resource
   * @param percent
   */
  private void play(Context context, int resource, float percent){
    mMediaPlayer = MediaPlayer.create(context, resource);

    // Listen release player: the one that finished, which a newer sound may have replaced in
    // mMediaPlayer by now
    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
      @Override
      public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
        if (mediaPlayer == mMediaPlayer) {
          mMediaPlayer = null;
        }
      }
    });

    // Set volume
    mMediaPlayer.setVolume(percent, percent);

    // Start to play audio
    mMediaPlayer.start();
  }

  /**
   * Play sound
   *
   * @param context   Context
   */
  void playSound(Context context, Integer soundSource){
    if (ENABLE_SOUNDS) {
      play(context, soundSource, 100);
    }
  }

  /**
   * Stop all sounds and release audio
   */
  void stop() {
    if (mMediaPlayer != null) {
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
  }

  /**
   * Play random type writer sound
   *
   * @param context Context
   */
  void playRandomTypeWriterSound(Context context){
    if (!ENABLE_SOUNDS) {
      return;
    }
    // nextInt(2) yields 0 or 1, one index per entry below. Adding a clip means raising this bound
    // too.
    int randomTypeWriterClip = random.nextInt(2);
    int[] randomTypeWriterSounds = {
      R.raw.type_writer_key_one,
      R.raw.type_writer_key_two
    };
    play(context, randomTypeWriterSounds[randomTypeWriterClip], 100);
  }

  /**
   * Main menu music loop
   */
  void playMainMenuMusicLoop(Context context, int resource){
    menuMusicPlayer = MediaPlayer.create(context, resource);
    menuMusicPlayer.setVolume(0.8f, 0.8f);
    menuMusicPlayer.start();
    menuMusicPlayer.setLooping(true);
  }

  /**
   * Stops main menu music
   */
  void stopMainMenuMusicLoop(){
    if (menuMusicPlayer != null) {
      menuMusicPlayer.stop();
      menuMusicPlayer.release();
    }
  }

  /**
   * Plays opening music to titles.
   * It can be faded to silence with stopOpeningTitlesMusicWithFadeOut
   *
   * @param context
   * @param resource
   */
  void playOpeningTitlesMusic(Context context, int resource){
    titlesMusicPlayer = MediaPlayer.create(context, resource);
    titlesMusicPlayer.setVolume(0.8f, 0.8f);
    // fadeVolume mirrors the starting volume, so a later fade starts from 0.8 instead of jumping.
    fadeVolume = 0.8f;
    titlesMusicPlayer.start();
  }

  /**
   * Stop opening titles music with fade
   */
  void stopOpeningTitlesMusicWithFadeOut(){
    if (titlesMusicPlayer != null) {
      startFadeOut(titlesMusicPlayer);
      // Fading once is enough: a later call, as when the screen goes after its titles, does nothing
      titlesMusicPlayer = null;
    }
  }

  /**
   * Starts fade out of music
   *
   * @param mediaPlayer
   */
  private void startFadeOut(final MediaPlayer mediaPlayer) {
    // lower the volume in steps of 200 milliseconds
    final float deltaVolume = 1.0f / 25;
    // A daemon timer, so it does not keep the process alive. Its task runs on the timer's thread,
    // not the UI thread.
    final Timer timer = new Timer(true);
    TimerTask timerTask = new TimerTask()
    {
      @Override
      public void run() {
        fadeOutStep(mediaPlayer, deltaVolume);
        // Stop and release happen on the timer thread once fadeVolume is zero or below.
        if (fadeVolume <= 0) {
          timer.cancel();
          timer.purge();
          mediaPlayer.stop();
          mediaPlayer.release();
        }
      }
    };
    // The first step comes after 200 ms, then every 200 ms. From 0.8 with steps of 0.04,
    // fadeVolume reaches zero after about 20 steps, roughly 4 seconds.
    timer.schedule(timerTask, 200, 200);
  }

  /**
   * Fade step with reduce volume
   *
   * @param mediaPlayer
   * @param deltaVolume
   */
  private void fadeOutStep(final MediaPlayer mediaPlayer, final float deltaVolume) {
    // The volume is applied before it is lowered, so each tick sets the value left by the previous
    // tick. The first tick sets 0.8 again.
    mediaPlayer.setVolume(fadeVolume, fadeVolume);
    fadeVolume -= deltaVolume;
  }

}
