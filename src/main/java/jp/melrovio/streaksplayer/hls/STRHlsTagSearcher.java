package jp.melrovio.streaksplayer.hls;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the lines of a playlist that start with one of the given tags and hands them to the
 * listener. With onlyNew, lines already reported are not reported again.
 */
public class STRHlsTagSearcher {

    public interface Listener {
        void onTagsFound(List<String> tags);
    }

    private final String[] tags;
    private final boolean onlyNew;
    private final Listener listener;
    private final Set<String> reported = new HashSet<>();

    public STRHlsTagSearcher(String[] tags, boolean onlyNew, Listener listener) {
        this.tags = tags;
        this.onlyNew = onlyNew;
        this.listener = listener;
    }

    /** Searches one playlist's text; the listener hears only of a non-empty find. */
    public void search(String playlist) {
        List<String> found = new ArrayList<>();
        for (String line : playlist.split("\r?\n")) {
            for (String tag : tags) {
                if (line.startsWith(tag) && (!onlyNew || reported.add(line))) {
                    found.add(line);
                    break;
                }
            }
        }
        if (!found.isEmpty()) {
            listener.onTagsFound(found);
        }
    }
}
