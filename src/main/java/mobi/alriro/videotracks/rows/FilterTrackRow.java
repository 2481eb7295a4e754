/*
 * Lays out a row of tracks in which every track whose part is a FilterPart goes on the first line.
 * Each other track goes into the first line, that one included, where it overlaps no track already
 * placed. It then stacks the lines from the row's top, centres each track vertically in its line,
 * stores the row height and moves the row below to this row's bottom, the same way TrackRow does.
 */
package mobi.alriro.videotracks.rows;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.videotracks.tracks.BaseTrack;

public class FilterTrackRow extends TrackRow{

    public FilterTrackRow(List tracks0) {
        super(tracks0);
    }

    @Override
    public void shotAllTrackPart() {
        lines.clear();
        List filterPartList = new ArrayList();
        List otherParts = new ArrayList();

        //filterpart放入第一行，其他part按照有无遮盖放在相应行
        for (BaseTrack part : tracks) {
            if (part.getPart() instanceof FilterPart) {
                filterPartList.add(part);
            } else {
                otherParts.add(part);
            }
        }

        if (filterPartList.size() > 0) {
            lines.add(filterPartList);
        }

        // A non-filter track can still share the filter line if it overlaps no filter track on it.
        for (BaseTrack part : (List<BaseTrack>) otherParts) {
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

            // A new line is opened only when the track overlaps something on every existing line,
            // or when there are no lines yet.
            if (brandNew || lines.size() == 0) {
                List newLine = new ArrayList();
                newLine.add(part);
                lines.add(newLine);
            }
        }
        // Example: topMagin 100, topPadding 10, lineHeight 50 and two lines give line tops 110 and
        // 160. The final top is 210, and the height is 110.
        float top = topMagin + topPadding;
        for (List<BaseTrack> line : lines) {
            for (BaseTrack part : line) {
                float h = part.getTrackHeight();
                part.setTopMobile(top + (lineHeight - h) / 2);
                part.update();
            }
            if(lines.size()>0) {
                top = top + lineHeight;
            }

        }
        height = top - topMagin;
        if (belowTrackPartRowHandler != null) {
            belowTrackPartRowHandler.changeAllTopMobile(top);
        }
    }
}
