package unnamed;

/**
 * Told by a VservAd when its ad has arrived or could not be had.
 */
public interface AdListener {

	void vservAdReceived(VservAd ad);

	void vservAdFailed(VservAd ad);
}
