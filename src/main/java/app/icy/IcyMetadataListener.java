package app.icy;

import java.util.List;

/**
 * Receives what IcyFetchTask reads from a stream, on the main thread through MetadataHandler.
 */
public interface IcyMetadataListener {

	void onNewHeaders(String url, List<String> names, List<String> descriptions, List<String> bitRates, List<String> genres, List<String> audioInfos);

	void onNewStreamTitle(String url, String title);
}
