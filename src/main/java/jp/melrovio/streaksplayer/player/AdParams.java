package jp.melrovio.streaksplayer.player;

import java.util.List;

import jp.melrovio.streaksplayer.model.STRCSAIAd;

/**
 * Builder-style ad settings of the composite players; each setter returns this. The DVR player
 * reads the schedule as ads and the SSAI player as csaiAds: both hold the same list.
 */
public class AdParams {
	List<STRCSAIAd> ads;
	List<STRCSAIAd> csaiAds;
	boolean skipPreRoll;
	/** DVR: no prefetch for ads behind the live edge. */
	boolean ignoreLiveEdgeCue;
	boolean postRollEnabled;
	/** DVR: ads before the first content position are played too. */
	boolean playPastAds;
	long prefetchMs = 4000;
	/** SSAI: how far before the end of the window playback starts without an ad. */
	long startOffsetMs = 15_000L;
	/** SSAI: base URL of the SSAI API. */
	String ssaiParams;

	public AdParams csaiAds(List<STRCSAIAd> ads) {
		this.ads = ads;
		this.csaiAds = ads;
		return this;
	}

	public AdParams skipPreRoll(boolean skipPreRoll) {
		this.skipPreRoll = skipPreRoll;
		return this;
	}

	public AdParams ignoreLiveEdgeCue(boolean ignoreLiveEdgeCue) {
		this.ignoreLiveEdgeCue = ignoreLiveEdgeCue;
		return this;
	}

	public AdParams postRollEnabled(boolean postRollEnabled) {
		this.postRollEnabled = postRollEnabled;
		return this;
	}

	public AdParams playPastAds(boolean playPastAds) {
		this.playPastAds = playPastAds;
		return this;
	}

	public AdParams prefetchMs(long prefetchMs) {
		this.prefetchMs = prefetchMs;
		return this;
	}

	public AdParams startOffsetMs(long startOffsetMs) {
		this.startOffsetMs = startOffsetMs;
		return this;
	}

	public AdParams ssaiParams(String ssaiParams) {
		this.ssaiParams = ssaiParams;
		return this;
	}
}
