/*
 * Packs track parts into rows and then lays the rows out top to bottom. Each part goes into the
 * first row where it overlaps no part, and a new row is opened when every row has an overlap. The
 * row handler below is then shifted to start where these rows end.
 */
package mobi.alriro.magovideo.tracks.rows;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.videotracks.rows.TrackRow;
import mobi.alriro.videotracks.tracks.BaseTrack;

public class MyTrackPartRowHandler extends TrackRow {


    public MyTrackPartRowHandler(List<BaseTrack> tracks) {
        super(tracks);
    }

    @Override
    public void shotAllTrackPart() {
        lines.clear();
        for (BaseTrack track:tracks){
            boolean added =true;
            for (List<BaseTrack> trackParts:lines){
                added =true;
                for (BaseTrack trackPart:trackParts){
                    if(trackPart.contains(track)){
                        added = false;
                        break;
                    }
                }
                if(added){
                    trackParts.add(track);
                    break;
                }
            }
            // This is reached with added false only when every existing row had an overlapping
            // part, because a row that accepts the track breaks out with added true.
            if(!added || lines.size()==0){
                List<BaseTrack> trackParts = new ArrayList<>();
                trackParts.add(track);
                lines.add(trackParts);
            }
        }

        float top = topMagin+topPadding;
        for(List<BaseTrack> trackParts:lines){
            for (BaseTrack trackPart:trackParts){
                float partHeight = trackPart.getTrackHeight();
                // Centers the part in its row: with lineHeight 30 and a part 20 high, it sits 5
                // below the row top, and each row then advances by 36.
                trackPart.setTopMobile(top+(lineHeight-partHeight)/2.0f);
                trackPart.update();
            }
            top=top+lineHeight*1.2f;
        }

        height = top - topMagin;
        TrackRow belowTracks =this.belowTrackPartRowHandler;
        if(belowTracks!=null){
            belowTracks.changeAllTopMobile(top);
        }
    }


}
