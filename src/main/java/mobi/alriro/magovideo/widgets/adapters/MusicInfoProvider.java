/*
 * Reads audio tracks from the external MediaStore, sorted by title key, and turns each track
 * flagged as music into a MusicRes with name, artist, file path and duration. Tracks whose title
 * matches a name already in MusicManager's list are skipped.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.resource.MusicRes;
import mobi.alriro.magovideo.resources.MusicManager;

public class MusicInfoProvider {
	private Context context;

	public MusicInfoProvider(Context context) {

		this.context = context;
	}
	
	
	/**
	 * Returns null when the query finds no rows. If an exception interrupts the scan, it returns
	 * the tracks collected so far. Otherwise it returns the full filtered list.
	 */
	public List<MusicRes> getList(){
		List<MusicRes> musicResList = new ArrayList<>();
		ContentResolver contentResolver = context.getContentResolver();
		try {
			Cursor cursor = contentResolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);
			if (cursor != null) {
				if (cursor.getCount() == 0) {
					cursor.close();
					return null;
				} else if (cursor.moveToFirst()) {
					do {
						int mediaId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
						String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
						String singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
						String type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
						// MediaStore duration is in milliseconds; it is read as an int and widened
						// to long.
						long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
						long filesize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
						
						// A non-zero IS_MUSIC marks a music track; rows where it is zero are
						// dropped by the check below.
						int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
						
						
						// Skip a track whose title equals the name of any entry already in
						// MusicManager's list.
						boolean can = true;
							for (MusicRes ritem:
							MusicManager.getInstance(context).getResList()) {
							if(ritem.getMusicName().equals(title)){
								can = false;
							}
						}
						if (isMusic != 0 && can) {
							// MediaStore's "<unknown>" placeholder and an empty string both become
							// "unknown", for the title and the artist alike.
							if(title.equals("<unknown>") || title.equals("")){
								title = "unknown";
							}
							if("<unknown>".equals(singer) || "".equals(singer)){
								singer = "unknown";
							}
							MusicRes musicRes = initItem(title, singer, type, duration);
							musicResList.add(musicRes);
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
			}
		} catch (Exception e) {
			// Covers failures such as a missing required column; the error is printed and the
			// partial list is returned.
			e.printStackTrace();
		}
		return musicResList;
	}

	private MusicRes initItem(String title, String singer, String type, long duration) {
		MusicRes musicRes = new MusicRes();
		musicRes.setMusicName(title);
		musicRes.setMusicAuthor(singer);
		// The DATA column, which holds the file path, is stored as the native path.
		musicRes.setMusicNativePath(type);
		musicRes.setMusicTotalTime(duration);
		return musicRes;
	}
	
}
