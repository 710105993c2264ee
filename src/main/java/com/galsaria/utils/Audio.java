/*
 * Loads a fixed table of sound effects, plays one-shot and looping effects, and runs one
 * background music track with a volume cross-fade. Effects are queued with preLoadassets and then
 * fetched by loadSoundPool, or created directly when not preloaded. Either way this fills
 * soundEffects and soundEffectLoaded, which every play and loop method checks by index. Music is
 * created by getMusic and started by playBackgroundMusic; setMusicVolumes sets a target gain and
 * handleCrossFade steps toward it on each call. Looping effects keep one playback id per loop
 * slot, with -1 meaning the slot is idle, and all state is static and shared.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.galsaria.meganoid.Globals;

public class Audio {
    /**
     * Loop slot numbers index both myLoopSounds and myLoopIDS; loopMax is the number of slots.
     */
    public static final int loopLaser=0;
    public static final int loopFootsteps=1;
    public static final int loopElevator=2;
    public static final int loopJetpack=3;

    public static boolean useSFX;
    public static boolean useMusic;
    /**
     * playSound divides SoundVolume by 10 to get gain, so 10 is full gain; setMusicVolumes divides
     * MusicVolume by 100.
     */
    public static int SoundVolume;
    public static int AmbientVolume;
    public static int MusicVolume;
    public static boolean useSamsungSafety;

    public static final int loopMax=4;

    public static Music myGameMusic=null;
    /**
     * Appended to effect names that have no ".wav" in them; getMusic picks its own extension
     * instead.
     */
    public static String soundFormat=".mp3";
    public static String soundRoot="audio/";

    public static boolean [] soundEffectBlockedOnSamsung=new boolean[] {false};

    public static String [] soundEffectFile=new String[]{
        "fxsplash","fx_dirtdebris","fx_wallexplode","fx_explode","fx_rocket","fx_shoot",
        "fx_laser","fx_footsteps","fx_platformland","fx_pickupcoin","fx_pickupn","fx_elevator","fx_shootlaser",
       "fx_teleport","fx_uiappear","fx_uidisappear","fx_crate","fx_hit","fx_crittermove","fx_critterflat","fx_botmove",
       "fx_beamdevices","fx_upgrade","fx_dialog","fx_uinegative","fx_aliengoo","fx_zombie","fx_uiselect","fx_hostiledetected","fx_jetpack",
       "fx_piranhabite"
    };


    // remember to represent array index in its equivalent string
    public static int FX_SPLASH=0;
    public static int FX_DIRTDEBRIS=1;
    public static int FX_WALLEXPLODE=2;
    public static int FX_EXPLODE=3;
    public static int FX_ROCKET=4;
    public static int FX_SHOOT=5;

    public static int FX_LASER=6;

    public static int FX_FOOTSTEPS=7;
    public static int FX_PLATFORMLAND=8;
    public static int FX_COIN=9;
    public static int FX_PICKUP=10;
    public static int FX_ELEVATOR=11;
    public static int FX_SHOOTLASER=12;
    public static int FX_TELEPORT=13;
    public static int FX_UIAPPEAR=14;
    public static int FX_UIDISAPPEAR=15;
    public static int FX_CRATE=16;
    public static int FX_HIT=17;
    public static int FX_CRITTERMOVE=18;
    public static int FX_CRITTERFLAT=19;
    public static int FX_BOTMOVE=20;
    public static int FX_BEAMDEVICES=21;
    public static int FX_SYSUPGRADE=22;
    public static int FX_DIALOG=23;
    public static int FX_NEGATIVE=24;
    public static int FX_ALIENGOO=25;
    public static int FX_ALIENLABCOAT=26;
    public static int FX_UISELECT=27;
    public static int FX_HOSTILEDETECTED=28;
    public static int FX_JETPACK=29;
    public static int FX_PIRANHABITE=30;

    public static int FX_MAX=31;

    /**
     * Indexed by the FX_ constants; soundEffectLoaded guards every play and loop call, so slots
     * left unloaded are skipped.
     */
    public static Sound [] soundEffects=new Sound[FX_MAX];
    public static boolean [] soundEffectLoaded=new boolean[FX_MAX];

    // one-loop
    private static final int [] myLoopSounds=new int[]{FX_LASER,FX_FOOTSTEPS,FX_ELEVATOR,FX_JETPACK};
    /**
     * Java fills this with 0, not -1, so playLoop starts nothing until resetLoops has set each
     * slot to -1.
     */
    private static long [] myLoopIDS=new long[loopMax];

    /**
     * calmMusicVolume is the gain applied now; calmMusicTargetVolume is where handleCrossFade
     * moves it.
     */
    public static float calmMusicTargetVolume=0;
    public static float calmMusicVolume=0;



    /**
     * Only queues files on the AssetManager, which loads them later. A name containing ".wav" past
     * position 0 is used as is; any other name gets soundFormat, e.g. "fx_shoot" becomes
     * "audio/fx_shoot.mp3". These paths must match the ones loadSoundPool later passes to get. The
     * counter c counts queued files for the debug line.
     */
    public static final void preLoadassets(AssetManager mana) {
        int c=0;

        for(int i=0;i<soundEffectFile.length;i++) {
            if (!useSamsungSafety || (useSamsungSafety && !soundEffectBlockedOnSamsung[i])) {
                if (soundEffectFile[i].indexOf(".wav") > 0) {
                    mana.load(soundRoot + soundEffectFile[i], Sound.class);
                } else {
                    mana.load(soundRoot + soundEffectFile[i] + soundFormat, Sound.class);

                }

                c++;
            }
        }


        Globals.debug("soundeffects loaded:"+c);

    }


    public static void initSounds(AssetManager mana, boolean isPreLoaded) {
        Globals.debug("Audio initialised");
        loadSoundPool(mana, isPreLoaded);

    }


    /**
     * With isPreLoaded the AssetManager must already have finished loading the paths queued by
     * preLoadassets, since get is used. Otherwise each effect is created straight from its
     * internal file with soundFormat appended.
     */
    public static final void loadSoundPool(AssetManager mana, boolean isPreLoaded) {
        if (isPreLoaded) {
            for(int i=0; i<soundEffectFile.length; i++) {
                if (useSamsungSafety && soundEffectBlockedOnSamsung[i]) {
                    soundEffectLoaded[i]=false;
                } else {
                    if (soundEffectFile[i].indexOf(".wav")>0) {
                        soundEffects[i]=mana.get(soundRoot+soundEffectFile[i],Sound.class);
                    } else {
                        soundEffects[i]=mana.get(soundRoot+soundEffectFile[i]+soundFormat,Sound.class);
                    }

                    soundEffectLoaded[i]=true;
                }
            }
        } else {
            for(int i=0;i<soundEffectFile.length;i++) {
                if (useSamsungSafety && soundEffectBlockedOnSamsung[i]) {
                    soundEffectLoaded[i]=false;
                } else {
                    soundEffects[i]= Gdx.audio.newSound(Gdx.files.internal(soundRoot+soundEffectFile[i]+soundFormat));
                    soundEffectLoaded[i]=true;
                }
            }

        }
    }


    /**
     * Stops and disposes the previous track first, so only one Music is held. Android uses .ogg
     * and other platforms .mp3; e.g. trackNum 7 on Android loads "audio/tune6.ogg". Unlisted
     * numbers, such as 0, 5 or 6, fall to tune0. The track is not started here.
     */
    public static final void getMusic(int trackNum) {
        if (myGameMusic!=null) {
            myGameMusic.stop();
            myGameMusic.dispose();
        }

        String m=".mp3";
        if (Globals.isAndroid) m=".ogg";

        switch(trackNum) {
            case 99:
                myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"classic1"+m));
                myGameMusic.setLooping(true);
                break;


            case 1:
                myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune1"+m));
                myGameMusic.setLooping(true);
                break;
            case 2:
                myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune2"+m));
                myGameMusic.setLooping(true);
                break;
            case 3:
                myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune3"+m));
                myGameMusic.setLooping(true);
                break;
            case 4:
                myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune4"+m));
                myGameMusic.setLooping(true);
                break;
            case 7:
                myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune6"+m));
                myGameMusic.setLooping(true);
                break;

            default:
                myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune0"+m));
                myGameMusic.setLooping(true);
                break;
        }
    }


    /**
     * soundEffectLoaded is left unchanged, so loadSoundPool must run again before any effect is
     * played.
     */
    public static final void dumpSoundPool() {
        for(int i=0;i<soundEffectFile.length;i++) {
            if (soundEffects[i]!=null) {
                soundEffects[i].dispose();
                soundEffects[i]=null;
            }
        }


    }

    /**
     * Returns the playback id from Sound.play, or -1 when effects are off or the slot is not
     * loaded; e.g. SoundVolume 7 plays at gain 0.7.
     */
    public static final long playSound(int num) {
        if (useSFX && soundEffectLoaded[num]) {
            return soundEffects[num].play(SoundVolume / 10.0f);
        }

        return -1;
    }


    public static final long playSoundPitched(int num) {
        long t;

        if (useSFX && soundEffectLoaded[num]) {
            t=soundEffects[num].play(SoundVolume / 10f);
            // The pitch is set on the new instance through its id, so each play varies on its own;
            // a random result of 0 gives pitch 0.70 and 30 gives 1.00.
            soundEffects[num].setPitch(t,(70+Globals.getRandomForcedUnseeded(32))/100f);
            return t;
        }

        return -1;
    }


    /**
     * Only music is stopped; playing effects and loops go on.
     */
    public static final void stopAllSounds() {
        if (myGameMusic!=null) myGameMusic.stop();
    }





    /**
     * Plays at the cross-fade gain, which setMusicVolumes already scaled by MusicVolume. Does
     * nothing when music is off or no track exists.
     */
    public static final void playBackgroundMusic() {
        if (!useMusic) return;

        if (myGameMusic!=null) {
            myGameMusic.play();
            myGameMusic.setVolume(calmMusicVolume);
            myGameMusic.setLooping(true);
        }
    }


    /**
     * The target is MusicVolume/100 times calmMusic; e.g. MusicVolume 80 and calmMusic 1 give 0.8.
     * With now false, handleCrossFade reaches it step by step. Nothing changes unless the track is
     * playing.
     */
    public static final void setMusicVolumes(int calmMusic, boolean now) {
        if (!useMusic) return;

        if (myGameMusic!=null && myGameMusic.isPlaying()) {
            calmMusicTargetVolume=(MusicVolume/100.0f) *calmMusic;

            if (now) {
                calmMusicVolume=calmMusicTargetVolume;
                updateVolumes();
            }
        }
    }


    /**
     * Meant to be called repeatedly; each call moves the gain down by 0.082 or up by 0.062,
     * clamping at the target. E.g. 0 to 0.8 takes 13 calls (12 steps reach 0.744, the 13th
     * clamps), and 0.8 to 0 takes 10.
     */
    public static final void handleCrossFade() {
        if (calmMusicVolume>calmMusicTargetVolume) {
            calmMusicVolume-=0.082f;
            if (calmMusicVolume<=calmMusicTargetVolume) calmMusicVolume=calmMusicTargetVolume;

        } else if (calmMusicVolume<calmMusicTargetVolume) {
            calmMusicVolume+=0.062f;
            if (calmMusicVolume>=calmMusicTargetVolume) calmMusicVolume=calmMusicTargetVolume;
        }

        updateVolumes();
    }


    /**
     * Pushes calmMusicVolume to the track only while it is playing.
     */
    public static final void updateVolumes() {
        if (!useMusic) return;

        if (myGameMusic!=null && myGameMusic.isPlaying()) {

            if (!myGameMusic.isPlaying())  {
                myGameMusic.play();
            }

            myGameMusic.setVolume(calmMusicVolume);
        }
    }


    /**
     * Pauses rather than stops, so a later playBackgroundMusic resumes from the same position.
     */
    public static final void stopBackgroundMusic() {
        if (!useMusic) return;

        if (myGameMusic!=null) {
            if (myGameMusic.isPlaying()) myGameMusic.pause();
        }
    }


    // loops
    public static final void resetLoops() {
        // stopLoop needs the old id to stop the instance, so it runs before the slot is cleared to
        // -1.
        for (int i=0;i<myLoopIDS.length;i++) {
            stopLoop(i);
            myLoopIDS[i]=-1;
        }
    }


    /**
     * Starts a slot only when it is idle, so calling this every frame does not stack instances.
     * The pitched instance is then set to loop through its id. If play returns -1 because effects
     * are off, the slot stays -1 and a later call tries again.
     */
    public static final void playLoop(int which) {
        if (myLoopIDS[which]==-1) {
            if (soundEffectLoaded[myLoopSounds[which]]) {
                myLoopIDS[which]=playSoundPitched(myLoopSounds[which]);
                soundEffects[myLoopSounds[which]].setLooping(myLoopIDS[which],true);
            }
        }
    }

    /**
     * The id is cleared only when the effect is loaded; otherwise the slot keeps its id.
     */
    public static final void stopLoop(int which) {
        if (myLoopIDS[which]!=-1) {
            if (soundEffectLoaded[myLoopSounds[which]]) {
                soundEffects[myLoopSounds[which]].stop(myLoopIDS[which]);
                myLoopIDS[which]=-1;
            }
        }
    }

}
