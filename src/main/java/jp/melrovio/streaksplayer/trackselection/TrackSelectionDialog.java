/*
 * A DialogFragment that shows every track of every renderer in one multi-choice list and keeps one
 * array of ticks per renderer. The caller reads that array through getIsDisabled and getOverrides
 * once its OK listener fires. Only create() sets the fields. It gives each renderer's first track
 * a tick. onCreateDialog flattens renderers and tracks into rows, remembers each row's renderer
 * and track, and its click handler writes straight back into the same arrays.
 */
package jp.melrovio.streaksplayer.trackselection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.StreaksFormat;
import com.google.android.exoplayer2.trackselection.c;
import com.google.android.exoplayer2.trackselection.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog listing every renderer's tracks to tick for selection. A renderer with no ticked track
 * is disabled.
 */
public class TrackSelectionDialog extends DialogFragment {
    private int titleId;
    private e.a mappedTrackInfo;
    private boolean allowMultipleOverrides;
    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnDismissListener onDismissListener;
    /** Ticked state of each renderer's tracks. */
    private final List<boolean[]> checked = new ArrayList<>();

    /** Whether the dialog would list any track. */
    public static boolean willHaveContent(e.a mappedTrackInfo) {
        for (List<StreaksFormat> tracks : mappedTrackInfo.rendererTracks) {
            if (!tracks.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A dialog with each renderer's first track ticked. */
    public static TrackSelectionDialog create(int titleId, e.a mappedTrackInfo, c.d parameters, boolean allowAdaptiveSelections,
                      boolean allowMultipleOverrides, DialogInterface.OnClickListener onClickListener,
                      DialogInterface.OnDismissListener onDismissListener) {
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        // The fields live only on the instance and are not saved to a bundle, so retaining it is
        // what carries them across a configuration change.
        dialog.setRetainInstance(true);
        dialog.titleId = titleId;
        dialog.mappedTrackInfo = mappedTrackInfo;
        dialog.allowMultipleOverrides = allowMultipleOverrides;
        dialog.onClickListener = onClickListener;
        dialog.onDismissListener = onDismissListener;
        for (List<StreaksFormat> tracks : mappedTrackInfo.rendererTracks) {
            boolean[] ticks = new boolean[tracks.size()];
            // A renderer with no tracks gets a zero-length array, so it starts disabled and
            // getOverrides gives an empty list for it.
            if (ticks.length > 0) {
                ticks[0] = true;
            }
            dialog.checked.add(ticks);
        }
        return dialog;
    }

    /** Whether the renderer has no ticked track. */
    public boolean getIsDisabled(int rendererIndex) {
        for (boolean tick : checked.get(rendererIndex)) {
            if (tick) {
                return false;
            }
        }
        return true;
    }

    /** The renderer's ticked tracks, as one override. */
    public List<c.SelectionOverride> getOverrides(int rendererIndex) {
        boolean[] ticks = checked.get(rendererIndex);
        List<Integer> tracks = new ArrayList<>();
        for (int i = 0; i < ticks.length; i++) {
            if (ticks[i]) {
                tracks.add(i);
            }
        }
        if (tracks.isEmpty()) {
            return Collections.emptyList();
        }
        int[] indexes = new int[tracks.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = tracks.get(i);
        }
        // Ticks [false, true, true] give one override with indexes {1, 2}; the first argument is 0
        // for every renderer.
        return Collections.singletonList(new c.SelectionOverride(0, indexes));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> labels = new ArrayList<>();
        List<int[]> positions = new ArrayList<>();
        // Rows follow renderer order, then track order: renderers of 2 and 3 tracks give rows 0 to
        // 4 as {0,0}, {0,1}, {1,0}, {1,1}, {1,2}.
        for (int renderer = 0; renderer < mappedTrackInfo.a(); renderer++) {
            List<StreaksFormat> tracks = mappedTrackInfo.rendererTracks.get(renderer);
            for (int track = 0; track < tracks.size(); track++) {
                labels.add(label(tracks.get(track)));
                positions.add(new int[] {renderer, track});
            }
        }
        // The list's starting ticks are read from checked, so a rebuilt dialog shows the current
        // state.
        boolean[] ticks = new boolean[labels.size()];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = checked.get(positions.get(i)[0])[positions.get(i)[1]];
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(titleId)
                .setMultiChoiceItems(labels.toArray(new String[0]), ticks, (dialog, which, isChecked) -> {
                    int[] position = positions.get(which);
                    boolean[] rendererTicks = checked.get(position[0]);
                    // which minus position[1] is the row of the renderer's first track. For row 3
                    // ({1,1}) that is row 2, so rows 2 to 4 are cleared on screen and in the
                    // array, then row 3 is ticked again. Unticking in this mode clears only that
                    // track.
                    if (isChecked && !allowMultipleOverrides) {
                        for (int i = 0; i < rendererTicks.length; i++) {
                            rendererTicks[i] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(which - position[1] + i, false);
                        }
                        ((AlertDialog) dialog).getListView().setItemChecked(which, true);
                    }
                    // This writes checked directly, so getOverrides after OK sees exactly what is
                    // ticked.
                    rendererTicks[position[1]] = isChecked;
                })
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A retained fragment outlives rotation while its dialog is dismissed and rebuilt, so that
        // dismissal does not reach the listener.
        if (onDismissListener != null && !requireActivity().isChangingConfigurations()) {
            onDismissListener.onDismiss(dialog);
        }
    }

    private static String label(StreaksFormat format) {
        StringBuilder label = new StringBuilder();
        if (format.width > 0 && format.height > 0) {
            label.append(format.width).append('x').append(format.height).append(' ');
        }
        if (format.bitrate > 0) {
            // Integer division turns 2500000 into 2500. A 1280x720 track at that rate in "en" is
            // labelled "1280x720 2500kbps en". trim drops the trailing space when there is no
            // language, and a format with nothing known gives an empty label.
            label.append(format.bitrate / 1000).append("kbps ");
        }
        if (format.language != null) {
            label.append(format.language);
        }
        return label.toString().trim();
    }
}
