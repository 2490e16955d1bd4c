package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Picasa's sign-in (ClientLogin) and photo service, which cannot be had: an HTTP
 * server on 127.0.0.1 answering PicasaClient's calls for the one account it is started with.
 * <ul>
 * <li>POST accounts/ClientLogin (Email, Passwd): "Auth=&lt;token&gt;", or 403 for another account or password</li>
 * <li>GET feed/&lt;user&gt;: the album feed; POST feed/&lt;user&gt;: creates the album titled in the entry (201)</li>
 * <li>POST feed/&lt;user&gt;/albumid/&lt;id&gt;: stores the photo (title from Slug), answers an Atom entry with
 * content src and id (201); GET photo/&lt;n&gt;: the photo; DELETE photo/&lt;n&gt;: removes it</li>
 * </ul>
 */
public final class PicasaServer extends StandInServer {
    private final String account, password;
    private final String token = "standin-token";
    /** album id -> title */
    public final Map<String, String> albums = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** photo URL -> title */
    public final Map<String, String> photos = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final Map<String, byte[]> photoData = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    private int photoCount = 0;

    public PicasaServer(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String loginUrl() {
        return url() + "accounts/ClientLogin";
    }

    public String feedUrl() {
        return url() + "feed/";
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        if (path.equals("accounts/ClientLogin")) {
            Map<String, String> fields = form(body);
            if (account.equals(fields.get("Email")) && password.equals(fields.get("Passwd")))
                send(exchange, 200, "SID=standin\nLSID=standin\nAuth=" + token + "\n");
            else
                send(exchange, 403, "Error=BadAuthentication\n");
            return;
        }
        if (!("GoogleLogin auth=" + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "Token invalid");
            return;
        }
        String[] names = path.split("/");
        String text = new String(body, "UTF-8");
        if (names[0].equals("feed") && names.length == 2 && names[1].equals(account)) {
            if (method.equals("POST")) {
                Matcher title = Pattern.compile("<title[^>]*>([^<]*)</title>").matcher(text);
                albums.put(String.valueOf(albums.size() + 1), title.find() ? title.group(1) : "");
                send(exchange, 201, "<entry xmlns='http://www.w3.org/2005/Atom'/>");
            } else {
                StringBuilder feed = new StringBuilder("<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gphoto='http://schemas.google.com/photos/2007'>");
                for (Map.Entry<String, String> album : albums.entrySet())
                    feed.append("<entry><gphoto:id>").append(album.getKey()).append("</gphoto:id><title>").append(album.getValue()).append("</title></entry>");
                send(exchange, 200, feed.append("</feed>").toString());
            }
        } else if (names[0].equals("feed") && names.length == 4 && names[1].equals(account) && names[2].equals("albumid")
                && albums.containsKey(names[3]) && method.equals("POST")) {
            String photoUrl = url() + "photo/" + (++photoCount);
            photos.put(photoUrl, exchange.getRequestHeaders().getFirst("Slug"));
            photoData.put(photoUrl, body);
            send(exchange, 201, "<entry xmlns='http://www.w3.org/2005/Atom'><id>" + photoUrl + "</id><content type='"
                    + exchange.getRequestHeaders().getFirst("Content-type") + "' src='" + photoUrl + "'/></entry>");
        } else if (names[0].equals("photo") && photos.containsKey(url() + path)) {
            if (method.equals("DELETE")) {
                photos.remove(url() + path);
                photoData.remove(url() + path);
                send(exchange, 200, "");
            } else {
                send(exchange, 200, photoData.get(url() + path));
            }
        } else {
            send(exchange, 404, "not found");
        }
    }

}
