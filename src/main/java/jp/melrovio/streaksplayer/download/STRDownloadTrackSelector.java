/*
 * Lets the user pick tracks to download and reports the chosen stream keys through
 * TrackSelectorCallback. toggleDownload picks a STRDownloadHelper from the integer type returned
 * for the URI and wraps it in a dialog helper, which starts preparation. When preparation
 * finishes, a TrackSelectionDialog is shown for the first period's mapped track info. A click
 * applies the dialog's overrides to every period and reports the resulting keys, converted by
 * STRUtil, or allSelectionCleared when there are none.
 */
package jp.melrovio.streaksplayer.download;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.trackselection.c;
import com.google.android.exoplayer2.trackselection.e;
import com.google.android.exoplayer2.upstream.f;
import com.google.android.exoplayer2.util.c0;
import com.google.android.exoplayer2.y;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import jp.melrovio.streaksplayer.R;
import jp.melrovio.streaksplayer.trackselection.TrackSelectionDialog;
import jp.melrovio.streaksplayer.util.STRUtil;

/**
 * STR Download
 */
public class STRDownloadTrackSelector {

  public static final String TAG = STRDownloadTrackSelector.class.getSimpleName();

  /**
   * Download callback
   */
  public interface TrackSelectorCallback {
    /**
     * Receives an empty list when there are no periods, nothing to select, or preparation fails.
     */
    void onTrackSelected(List<STRStreamKey> keys);
    /**
     * Called only from the dialog click handler, when the applied selection yields no keys.
     */
    void allSelectionCleared();
  }

  private final Context context;
  /**
   * Passed to the DASH, SmoothStreaming and HLS helpers; the progressive helper does not take it.
   */
  private final f.a dataSourceFactory;
  /**
   * The same parameters are used for the dialog and for every track selection added on click.
   */
  private final c.d trackSelectorParameters;

  /**
   * Only one helper is active at a time; toggleDownload releases the previous one before replacing
   * it.
   */
  private StartDownloadDialogHelper startDownloadDialogHelper;
  private TrackSelectorCallback callback;

  public STRDownloadTrackSelector(Context context, f.a dataSourceFactory) {
    this.context = context;
    this.dataSourceFactory = dataSourceFactory;
    this.trackSelectorParameters = STRDownloadHelper.getDefaultTrackSelectorParameters(context);
  }

  public void setCallback(TrackSelectorCallback callback) {
    this.callback = callback;
  }

  public void removeCallback() {
    callback = null;
  }

  /**
   * Releasing the previous helper also dismisses its dialog, so repeated calls never leave two
   * dialogs open.
   */
  public void toggleDownload(FragmentManager fragmentManager, String name, Uri uri, y renderersFactory) {
    if (startDownloadDialogHelper != null) {
      startDownloadDialogHelper.release();
    }
    startDownloadDialogHelper =
        new StartDownloadDialogHelper(
            fragmentManager,
            getDownloadHelper(uri, null, renderersFactory),
            name);
  }

  /**
   * toggleDownload always passes a null extension, so the choice depends on the URI alone. An
   * unknown type throws IllegalStateException out of toggleDownload.
   */
  private STRDownloadHelper getDownloadHelper(Uri uri, String extension, y renderersFactory) {
    int type = c0.a(uri, extension);
    switch (type) {
      case 0: // DASH
        return STRDownloadHelper.forDash(context, uri, dataSourceFactory, renderersFactory);
      case 1: // SmoothStreaming
        return STRDownloadHelper.forSmoothStreaming(context, uri, dataSourceFactory, renderersFactory);
      case 2: // HLS
        return STRDownloadHelper.forHls(context, uri, dataSourceFactory, renderersFactory);
      case 3: // Progressive
        return STRDownloadHelper.forProgressive(context, uri);
      default: {
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
  }

  /**
   * Lives for one download choice: it prepares the helper, shows the dialog and turns the click
   * into callback keys.
   */
  private final class StartDownloadDialogHelper
          implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, STRDownloadHelper.Callback {

    private final String name;
    private final STRDownloadHelper downloadHelper;
    private final FragmentManager fragmentManager;

    private TrackSelectionDialog trackSelectionDialog;
    private e.a mappedTrackInfo;

    public StartDownloadDialogHelper(FragmentManager fragmentManager, STRDownloadHelper downloadHelper, String name) {
      this.fragmentManager = fragmentManager;
      this.downloadHelper = downloadHelper;
      this.name = name;
      // Preparation starts at construction; its results arrive in onPrepared or onPrepareError.
      downloadHelper.prepare(this);
    }

    public void release() {
      downloadHelper.release();
      if (trackSelectionDialog != null) {
        trackSelectionDialog.dismiss();
      }
    }

    // DialogInterface.OnClickListener

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Each period is cleared and then given the same overrides. The dialog was built from period
      // 0 only, so the renderer indexes from mappedTrackInfo are applied to every period.
      for (int periodIndex = 0; periodIndex < downloadHelper.getPeriodCount(); periodIndex++) {
        downloadHelper.clearTrackSelections(periodIndex);
        for (int i = 0; i < mappedTrackInfo.a(); i++) {
          if (!trackSelectionDialog.getIsDisabled(i)) {
            // Disabled renderers do not require a track selection.
            downloadHelper.addTrackSelectionForSingleRenderer(
                    periodIndex,
                    /* rendererIndex= */ i,
                    trackSelectorParameters,
                    trackSelectionDialog.getOverrides(i));
          }
        }
      }

      List<com.google.android.exoplayer2.offline.f> keys = downloadHelper.getSelectedTrackKeys();
      if (keys.isEmpty()) {
        if (callback != null) {
          callback.allSelectionCleared();
        }
      } else {
        if (callback != null) {
          // Keys are converted only when a callback is set, so nothing is computed for a missing
          // receiver.
          List<STRStreamKey> map = STRUtil.convertStreamKeys(keys);
          callback.onTrackSelected(map);
        }
      }
    }

    // DialogInterface.OnDismissListener

    @Override
    public void onDismiss(DialogInterface dialog) {
      // Clears the dialog reference, so a later release() does not try to dismiss a dialog that is
      // already gone.
      trackSelectionDialog = null;
      downloadHelper.release();
    }

    // STRDownloadHelper.Callback implementation.

    @Override
    public void onPrepared(STRDownloadHelper helper) {
      // With no periods there is nothing to select, and the result is reported as an empty list.
      if (helper.getPeriodCount() == 0) {
        // No periods found: nothing to download.
        downloadHelper.release();
        if (callback != null) {
          callback.onTrackSelected(Collections.<STRStreamKey>emptyList());
        }
        return;
      }
      // Only the first period's mapped track info decides the dialog's content.
      mappedTrackInfo = downloadHelper.getMappedTrackInfo(0);
      if (!TrackSelectionDialog.willHaveContent(mappedTrackInfo)) {
        // No dialog content: nothing to select.
        if (callback != null) {
          callback.onTrackSelected(Collections.<STRStreamKey>emptyList());
        }
        downloadHelper.release();
        return;
      }
      // The dialog allows several overrides but no adaptive selections, and this helper receives
      // both the click and the dismiss events.
      trackSelectionDialog =
              TrackSelectionDialog.create(
                      R.string.str_track_selection_title,
                      mappedTrackInfo,
                      trackSelectorParameters,
                      /* allowAdaptiveSelections= */ false,
                      /* allowMultipleOverrides= */ true,
                      /* onClickListener= */ this,
                      /* onDismissListener= */ this
              );
      trackSelectionDialog.show(fragmentManager, null);
    }

    @Override
    public void onPrepareError(STRDownloadHelper helper, IOException e) {
      // Every failure, live content included, is reported as an empty list, the same result as
      // having nothing to select.
      boolean isLiveContent = e instanceof STRDownloadHelper.LiveContentUnsupportedException;
      downloadHelper.release();
      if (callback != null) {
        callback.onTrackSelected(Collections.<STRStreamKey>emptyList());
      }
    }
  }
}
