/*
 * Provides a static catalogue of eleven tracks to browsing and playback code. initPlaylist is a
 * prerequisite: it steps through five parallel arrays, resolves string resources through the
 * Context, and passes each track to createMediaMetadataCompat, which stores it in three maps that
 * share one media id. getMediaItems, getMusicFilename and getMetadata read these maps without
 * changing them. Because the maps are static, all users see one shared catalogue.
 */
package in.zalvedex.audiosantorosario.audioservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import in.zalvedex.audiosantorosario.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class MusicLibraryLuminous {

    /**
     * The TreeMap keeps the ids sorted as strings, and getMediaItems returns tracks in that order.
     */
    private static final TreeMap<String, MediaMetadataCompat> music = new TreeMap<>();//key: String, value: MediaMetadataCompat
    private static final HashMap<String, Integer> albumRes = new HashMap<>();
    private static final HashMap<String, String> musicFileName = new HashMap<>();

    /**
     * The same index across the titles, descriptions, file names, durations and drawables arrays
     * describes one track. initPlaylist loops over this array's length, so the others must match
     * it or exceed it.
     */
    private static final int[] strTitles = {R.string.aud_title_intro_luminous, R.string.aud_title_decade, R.string.aud_title_luminous2, R.string.aud_title_decade,
            R.string.aud_title_luminous3, R.string.aud_title_decade, R.string.aud_title_luminous4, R.string.aud_title_decade,
            R.string.aud_title_luminous5, R.string.aud_title_decade, R.string.aud_title_litany};

    private static final int[] strDesc = {R.string.aud_desc_intro_luminous, R.string.aud_desc_decade, R.string.aud_desc_luminous2, R.string.aud_desc_decade,
            R.string.aud_desc_luminous3, R.string.aud_desc_decade, R.string.aud_desc_luminous4, R.string.aud_desc_decade,
            R.string.aud_desc_luminous5, R.string.aud_desc_decade, R.string.aud_desc_litany};
    
    private static final String[] strAudioArr = {"Luminous_intro.mp3", "Decade.mp3", "Luminous2.mp3", "Decade.mp3", "Luminous3.mp3", "Decade.mp3", "Luminous4.mp3",
            "Decade.mp3", "Luminous5.mp3", "Decade.mp3", "Litany.mp3"};

    /**
     * Seconds; stored as milliseconds, so the 233-second decades become 233000.
     */
    private static final int[] arrDuration = {112, 233, 54, 233, 59, 233, 68, 233, 57, 233, 208}; //in seconds

    /**
     * banner_drawer is used at both ends, and indexes 2 and 3, 4 and 5, 6 and 7, and 8 and 9 form
     * pairs sharing a drawable.
     */
    private static final int[] arrDrawables = {R.drawable.banner_drawer, R.drawable.luminous1, R.drawable.luminous2, R.drawable.luminous2,
            R.drawable.luminous3, R.drawable.luminous3, R.drawable.luminous4, R.drawable.luminous4,
            R.drawable.luminous5, R.drawable.luminous5, R.drawable.banner_drawer};

    public static String getRoot() {
        return "root";
    }

    /**
     * The getters depend on this having run. Calling it again regenerates identical ids and
     * overwrites the entries instead of adding duplicates.
     */
    public static void initPlaylist(Context c) {
        int i = 0;
        for(int track=1; i<strTitles.length; i++, track++){
            // With track from 1 to 11, strTrackId receives 26 to 36 and yields "AA" to "AK". All
            // suffixes have equal length, so string order follows track order.
            createMediaMetadataCompat("list_id"+strTrackId(track+25),
                c.getResources().getString(strTitles[i]), c.getResources().getString(strDesc[i]),
                "Luminous", "Luminous", arrDuration[i], TimeUnit.SECONDS, strAudioArr[i], arrDrawables[i],
                "luminous");
        }
    }

    // Spreadsheet-style column letters: 0 -> "A", 25 -> "Z", 26 -> "AA"
    private static String strTrackId(int track) {
            // Stops the recursion at -1, adding no further letters to the front.
            if (track < 0) {
                return "";
            }
            // For 30, the recursion on 30 / 26 - 1 = 0 returns "A", and 30 % 26 = 4 appends 'E',
            // giving "AE".
            return strTrackId((track / 26) - 1) + ((char) ((track % 26) + 65));
    }

    /**
     * Built from "luminous" for every track, so the URI is identical across tracks, unlike the
     * per-track drawable ids in albumRes.
     */
    private static String getAlbumArtUri(String str) {
        return "android.resource://in.zalvedex.audiosantorosario/drawable/" + str;
    }

    public static String getMusicFilename(String s) {
        if(musicFileName.containsKey(s)){
            return musicFileName.get(s);
        }else{
            return null;
        }
    }

    /**
     * 0 is returned for unregistered ids instead of unboxing a null Integer.
     */
    private static int getAlbumRes(String s) {
        if(albumRes.containsKey(s)){
            return albumRes.get(s);
        }else{
            return 0;
        }
    }

    public static Bitmap getAlbumBitmap(Context context, String s) {
        return BitmapFactory.decodeResource(context.getResources(),
                MusicLibraryLuminous.getAlbumRes(s));
    }

    /**
     * Items follow TreeMap key order, from intro to litany, and each is flagged playable. The list
     * is empty before initPlaylist runs.
     */
    public static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();
        for(MediaMetadataCompat metadata : music.values()){
            result.add(
                new MediaBrowserCompat.MediaItem(metadata.getDescription(),
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return result;
    }

    /**
     * s has to be registered already, since the entry from music is used without a null check.
     * Adding the bitmap to a new copy leaves the stored entry unchanged, so the bitmap is decoded
     * anew on every call.
     */
    public static MediaMetadataCompat getMetadata(Context context, String s) {
        MediaMetadataCompat metadataWithoutBitmap=music.get(s);
        Bitmap albumArt = getAlbumBitmap(context, s);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

        // These five strings and the duration are all that is copied; both URI keys are dropped.
        String[] tagArry={MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MediaMetadataCompat.METADATA_KEY_ALBUM,
                MediaMetadataCompat.METADATA_KEY_ARTIST, MediaMetadataCompat.METADATA_KEY_GENRE,
                MediaMetadataCompat.METADATA_KEY_TITLE};
        for (String tag : tagArry){
            builder.putString(tag, metadataWithoutBitmap.getString(tag));
        }
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                metadataWithoutBitmap.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt);
        return builder.build();
    }

    /**
     * All three maps get the same mediaId, so they stay aligned, and a repeated id overwrites all
     * three. The description is stored as the artist.
     */
    private static void createMediaMetadataCompat(String mediaId, String title, String titleDesc, String album, String genre,
                                                     long duration, TimeUnit durationUnit, String audioFileName, int albumArtResId, String albumArtResName) {
        // For instance, 112 seconds becomes 112000 milliseconds.
        long millis = TimeUnit.MILLISECONDS.convert(duration, durationUnit);
        music.put(mediaId, new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, titleDesc)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, millis)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, getAlbumArtUri(albumArtResName))
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, getAlbumArtUri(albumArtResName))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .build());
        albumRes.put(mediaId, albumArtResId);
        musicFileName.put(mediaId, audioFileName);
    }

}
