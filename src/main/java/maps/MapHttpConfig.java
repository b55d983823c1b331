package maps;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The host name check of the geocoding client's OkHttp connections: the platform's default
 * check.
 */
public final class MapHttpConfig implements HostnameVerifier {
    public static final MapHttpConfig INSTANCE = new MapHttpConfig();

    private MapHttpConfig() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
