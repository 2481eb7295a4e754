/*
 * Base layout for one row of timeline tracks, with positions in screen units. shotAllTrackPart
 * packs the tracks into lines so that no two tracks on the same line overlap according to
 * BaseTrack.contains, positions them, and records the row height. Rows are chained through
 * belowTrackPartRowHandler: after layout, a row moves the next row's top to its own bottom, and
 * that shifts the next row's tracks by the same amount. Lines are rebuilt only by
 * shotAllTrackPart, so selectATrackPart works on the lines from the last layout.
 */
package mobi.alriro.videotracks.rows;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.videotracks.tracks.BaseTrack;

public class TrackRow {
    ////都是屏幕距离值
    protected float height;

    /**
     * setSmall also passes this flag to every track in the row.
     */
    protected boolean isSmall = true;

    /**
     * The next row down. Its top is set to this row's bottom after each layout.
     */
    protected TrackRow belowTrackPartRowHandler;
    protected List<BaseTrack> tracks;
    /**
     * Lines from the last layout, listed top to bottom. Each inner list holds the tracks that
     * share one horizontal line.
     */
    protected List<List<BaseTrack>> lines;

    /**
     * topPadding is the gap above the first line. lineHeight is the height of each line.
     */
    protected float topPadding;
    protected float topMagin;
    protected float lineHeight;

    public TrackRow(List tracks0) {
        tracks = tracks0;
        lines = new ArrayList<List<BaseTrack>>();
    }

    /**
     * Shifts every track by the change in the row top, without a new layout. For example, moving
     * the top from 100 to 160 gives dy 60, and each track gets postTopMobile(-60).
     */
    public void changeAllTopMobile(float topNew) {
        float dy = topNew - topMagin;
        topMagin = topNew;
        for (BaseTrack tp : tracks) {
            tp.postTopMobile(-dy);
        }
    }

    /**
     * Both bounds are strict. With topMagin 100 and height 110, the values 100 and 210 are outside
     * and 150 is inside.
     */
    public boolean contains(float top) {
        if (topMagin < top && top < topMagin + height) {
            return true;
        }
        return false;
    }

    public float getHeight() {
        return height;
    }

    public boolean isSmall() {
        return isSmall;
    }

    /**
     * Moves the chosen track in tracks to the position of the first track on its line. On the next
     * layout it is then placed before that track and takes that line. Tracks that are in no line
     * are left where they are.
     */
    public void selectATrackPart(BaseTrack operatorTrack) {
        boolean isFind = false;
        if (lines.size() > 0) {
            for (List<BaseTrack> line : lines) {

                isFind = line.contains(operatorTrack);

                if (isFind) {
                    BaseTrack topPart = line.get(0);

                    if (topPart != operatorTrack) {
                        // Lines are filled in tracks order, so topPart comes before operatorTrack.
                        // Removing operatorTrack therefore leaves index pointing at topPart, and
                        // the insert puts operatorTrack just before it.
                        int index = tracks.indexOf(topPart);
                        tracks.remove(operatorTrack);
                        tracks.add(index, operatorTrack);
                    }
                    break;
                }
            }
        }
    }

    public void setBelowTrackPartRowHandler(TrackRow belowTrackPartRowHandler) {
        this.belowTrackPartRowHandler = belowTrackPartRowHandler;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setSmall(boolean is) {
        isSmall = is;
        for (BaseTrack tp : tracks) {
            tp.setSmall(is);
        }
    }

    public void setTopMagin(float topMagin) {
        this.topMagin = topMagin;
    }

    public void setTopPadding(float topPadding) {
        this.topPadding = topPadding;
    }

    /**
     * Places tracks by first fit: each track, in list order, goes to the first line where it
     * overlaps nothing, so the order of tracks decides which line each one gets.
     */
    public void shotAllTrackPart() {

        lines.clear();

        for (BaseTrack part : tracks) {

            boolean brandNew = true;
            for (List<BaseTrack> line : lines) {
                boolean cover = false;
                for (BaseTrack rl : line) {
                    if (rl.contains(part)) {
                        cover = true;
                        break;
                    }
                }

                if (!cover) {
                    line.add(part);
                    brandNew = false;
                    break;
                }
            }

            if (brandNew || lines.size() == 0) {
                List newLine = new ArrayList();
                newLine.add(part);
                lines.add(newLine);
            }
        }
        float top = topMagin + topPadding;
        for (List<BaseTrack> line : lines) {
            for (BaseTrack part : line) {
                float h = part.getTrackHeight();
                // Centres the track in its line. For example, lineHeight 50 and a track height of
                // 30 put its top 10 below the line top.
                part.setTopMobile(top + (lineHeight - h) / 2);
                part.update();
            }

            top = top + lineHeight;
        }
        // The height is topPadding plus lineHeight times the number of lines. With no tracks it is
        // just topPadding.
        height = top - topMagin;
        if (belowTrackPartRowHandler != null) {
            belowTrackPartRowHandler.changeAllTopMobile(top);
        }
    }
}
