// Stand-in for the app's news server (content.example, config.example and the weather service behind ApiClient, and
// the A/B service behind AbTestRequest):
// answers the NewsApi / GoNewsHttpService paths ApiClient calls from a JSON data file (news.json), keeping likes,
// saves, comments, replies and feedback in memory. URLs it returns point back at itself.
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsServer {
    /**
     * Page size of most list endpoints; /api/v2/push/subscribed/news takes its size from the
     * request instead.
     */
    private static final int PAGE = 10;
    /**
     * Captures the relative media path of each src attribute in article HTML, e.g.
     * src="media/a.png" gives media/a.png; article() turns these into its image list.
     */
    private static final Pattern IMG_SRC = Pattern.compile("src=\"(media/[^\"]+)\"");
    /**
     * Sentinel a handler returns to make serve() answer 403; it is compared by identity, so no
     * JSON value can be mistaken for it.
     */
    private static final Object FORBIDDEN = new Object();

    private final HttpServer mServer;
    /**
     * Folder of the data file; read() resolves every path named in news.json (media, resources)
     * against it.
     */
    private final File mDir;
    private final JsonObject mData;
    /**
     * Fixed reference for ago(): item times are this minus minutes_ago, so they stay the same for
     * the whole life of the server.
     */
    private final long mStartTime = System.currentTimeMillis();
    private final Gson mGson = new Gson();

    // In-memory state; the server's single handler thread is the only one touching it.
    private final Map<String, Set<String>> mLikes = new HashMap<>();
    /**
     * News id to the clients who disliked it, as mLikes is for likes; their sizes are added to the
     * dislike_count and like_count from news.json.
     */
    private final Map<String, Set<String>> mDislikes = new HashMap<>();
    /**
     * Per client, saved news id to the save time in millis.
     */
    private final Map<String, Map<String, Long>> mSaved = new HashMap<>();
    /**
     * Users by aid: seeded commenters ("seed-" plus the lowercased name) and clients, whose own
     * client string is their aid.
     */
    private final Map<String, JsonObject> mUsers = new HashMap<>();
    /**
     * Comments and replies together in creation order, so seq rises along the list; comments() and
     * replies() rely on that order.
     */
    private final List<Comment> mComments = new ArrayList<>();
    private final List<JsonObject> mFeedback = new ArrayList<>();
    /**
     * Parsed bodies of the reading-behaviour and user-report posts; only their running count goes
     * back to the caller.
     */
    private final List<JsonElement> mReports = new ArrayList<>();
    /** The news ids served to each client in each channel, by "client/channel". */
    private final Map<String, Set<String>> mServed = new HashMap<>();
    /** The channel ids each client follows. */
    private final Map<String, Set<Integer>> mFollowed = new HashMap<>();
    /**
     * Last sequence number given out. Comments and replies share it, so c3 and r4 never collide,
     * and it doubles as the paging cursor.
     */
    private long mSeq;

    /** A comment (parentId null) or a reply (parentId = its comment's id). */
    private static class Comment {
        /**
         * "c" plus seq for a comment, "r" plus seq for a reply.
         */
        String id;
        long seq;
        String newsId;
        /**
         * Always a top-level comment's id, never a reply's, because addReply flattens threads.
         */
        String parentId;
        /**
         * The author's aid, a key into mUsers.
         */
        String author;
        String content;
        long time;
        /**
         * Client strings; a set, so liking twice counts once.
         */
        Set<String> likers = new HashSet<>();
        /**
         * Quotes shown above a reply, oldest first; stays empty for comments.
         */
        JsonArray details = new JsonArray();
    }

    /**
     * Loads news.json and seeds its comments and replies in file order, so their seq numbers come
     * before any posted at runtime. Then it listens on the loopback address only.
     */
    private NewsServer(int port, File data) throws IOException {
        mDir = data.getAbsoluteFile().getParentFile();
        try (Reader reader = new InputStreamReader(new FileInputStream(data), "UTF-8")) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Each seed reply is added with the seed comment as its target, so it quotes only that
        // comment.
        for (JsonElement e : mData.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Comment comment = addComment(c.get("news_id").getAsString(), null, seedUser(c), c.get("content").getAsString(), ago(c));
            if (c.has("replies")) {
                for (JsonElement r : c.getAsJsonArray("replies")) {
                    addReply(comment, seedUser(r.getAsJsonObject()), r.getAsJsonObject().get("content").getAsString(), ago(r.getAsJsonObject()));
                }
            }
        }
        // Port 0 lets the system pick a free port, which getPort() reports; backlog 0 takes the
        // system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A RuntimeException from any handler, such as a bad number in num() or a body
                // missing a field, becomes a 500 with the exception text. close() in finally
                // releases the exchange on every path.
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json", json(error(e.toString())));
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    /**
     * Returns once the server is listening; stop() shuts it down.
     */
    public static NewsServer start(int port, File data) throws IOException {
        return new NewsServer(port, data);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        // Delay 0 stops at once, without waiting for exchanges in progress.
        mServer.stop(0);
    }

    /**
     * Arguments: the port (0 for any free one) and the path of news.json.
     */
    public static void main(String[] args) throws IOException {
        NewsServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("News server on http://127.0.0.1:" + server.getPort() + "/");
    }

    // ------------------------ dispatch ----------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        // Decoded query parameters; when a key repeats, its last value wins.
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        // The client id keys all per-user state; requests without one share the empty id.
        String client = q.containsKey("client") ? q.get("client") : "";
        Object out;
        if (path.startsWith("/media/")) {
            // The app asks for an image's sizes by suffix (NewsImage: "_w324.jpg", "_w984.jpg"); the
            // stub has one size of each.
            sendFile(ex, "media/" + path.substring(7).replaceAll("_w\\d+\\.jpg$", ""));
            return;
        } else if (path.startsWith("/api/v3/configurations")) {
            // config_name picks a file path from the resources map in news.json; the file is sent
            // as stored.
            JsonElement file = mData.getAsJsonObject("resources").get(str(q, "config_name"));
            if (file == null) {
                send(ex, 404, "application/json", json(error("no resource")));
            } else {
                sendFile(ex, file.getAsString());
            }
            return;
        } else if (path.startsWith("/page/")) {
            // /page/<id> is the url bean() gives each news: a minimal HTML page of the title and,
            // when present, the content with its media links made absolute.
            JsonObject n = news(path.substring(6));
            String html = n == null ? null : "<html><head><title>" + n.get("title").getAsString() + "</title></head><body><h1>"
                    + n.get("title").getAsString() + "</h1>" + (n.has("content") ? content(n, base) : "") + "</body></html>";
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "not found" : html);
            return;
        } else if (path.equals("/api/v1/channels")) {
            out = channels(null, client, base);
        } else if (path.equals("/api/v1/news")) {
            out = channelNews(num(q, "channel"), q.get("favorite_channels"), num(q, "max_behot_time"), client, base);
        } else if (path.equals("/api/v1/news/locker")) {
            // Lock screen: the newest page of one channel, with nothing tracked as served.
            out = listResponse(page(newest(inChannel(num(q, "channels"), null), 0), 0, PAGE), null, 0, client, base);
        } else if (path.equals("/api/v1/news/widget")) {
            // max_behot_time pages back through older news; unlike channelNews, nothing is
            // remembered as served.
            out = listResponse(page(newest(allNews(), num(q, "max_behot_time")), 0, PAGE), null, 0, client, base);
        } else if (path.equals("/api/v1/news/hot") || path.equals("/api/v1/news/recommend")) {
            // offset indexes the ranked list; max_score is used as a time bound, see ranked().
            out = ranked(path.endsWith("hot"), num(q, "max_score"), (int) num(q, "offset"), client, base);
        } else if (path.equals("/api/v1/news/search")) {
            // page counts from 0.
            out = search(str(q, "word"), (int) num(q, "page"), client, base);
        } else if (path.equals("/subject")) {
            out = subject(str(q, "id"), num(q, "min"), num(q, "max"), client, base);
        } else if (path.equals("/api/v2/push/subscribed/news")) {
            // A missing or 0 size gives an empty list, since page() then takes no items.
            out = listResponse(page(newest(inChannel(num(q, "channel"), null), 0), 0, (int) num(q, "size")), null, 0, client, base);
        } else if (path.equals("/api/v1/news/get")) {
            JsonObject n = news(str(q, "news_id"));
            // An unknown id gives null, so a 404.
            out = n == null ? null : bean(n, client, base);
        } else if (path.equals("/api/v1/news/dynamic")) {
            out = dynamic(str(q, "news_id"), client);
        } else if (path.equals("/api/v1/news/like") || path.equals("/api/v1/news/dislike")) {
            // endsWith("/like") tells like from dislike; an absent cancel is false, since
            // Boolean.parseBoolean(null) is false.
            out = likeNews(str(q, "news_id"), path.endsWith("/like"), bool(q, "cancel"), client);
        } else if (path.equals("/api/v1/news/collect")) {
            out = collect(str(q, "news_id"), bool(q, "cancel"), client);
        } else if (path.equals("/api/v1/news/collection")) {
            out = collection(num(q, "max_collect_time"), client, base);
        } else if (path.equals("/api/v1/comment")) {
            // One path, three verbs: POST adds a comment from the JSON body, DELETE removes one by
            // comment_id, and any other method lists the comments of the news.
            out = method.equals("POST") ? postComment(body(ex), client)
                    : method.equals("DELETE") ? delete(str(q, "comment_id"), client) : comments(str(q, "news_id"), num(q, "cursor"), client, base);
        } else if (path.equals("/api/v1/comment/reply")) {
            out = method.equals("POST") ? postReply(body(ex), client)
                    : method.equals("DELETE") ? delete(str(q, "reply_id"), client) : replies(str(q, "comment_id"), num(q, "cursor"), client, base);
        } else if (path.equals("/api/v1/comment/like") || path.equals("/api/v1/comment/reply/like")) {
            // Comments and replies share one id space, so both paths reach likeComment with the id
            // from the parameter the path names.
            out = likeComment(path.contains("reply") ? str(q, "reply_id") : str(q, "comment_id"), bool(q, "cancel"), client);
        } else if (path.equals("/api/v1/account/anonymous/info")) {
            // The first call creates the client's user as "Reader N", N being the number of known
            // users, seed commenters included, plus one.
            out = userJson(user(client), base);
        } else if (path.equals("/api/v1/hotwords")) {
            JsonArray words = new JsonArray();
            for (JsonElement w : mData.getAsJsonArray("hot_words")) {
                words.add(obj("keyword", w.getAsString()));
            }
            out = words;
        } else if (path.equals("/api/v1/version")) {
            out = obj("version_number", mData.get("version_number").getAsInt());
        } else if (path.equals("/abtest")) {
            out = abTest(str(q, "cfg_ids"));
        } else if (path.equals("/api/v1/configs") || path.equals("/api/v2/configurations")) {
            // Takes names or config_names, comma-separated; unknown names are left out rather than
            // failing the request.
            out = configs(q.containsKey("names") ? str(q, "names") : str(q, "config_names"));
        } else if (path.equals("/api/v1/feedback") && method.equals("GET")) {
            // What the server was sent, for the tests to read.
            out = mFeedback;
        } else if (path.equals("/api/v1/feedback")) {
            // contact and content are read from the query string, not from the body.
            mFeedback.add(obj("client", client, "contact", str(q, "contact"), "content", str(q, "content")));
            out = obj("count", mFeedback.size());
        } else if (path.equals("/api/v1/news/stats/reading/behavior") || path.equals("/api/v2/news/stats/user/report")) {
            // The body must be JSON, or the parse throws and the caller gets a 500; the reply is
            // only the running count.
            mReports.add(JsonParser.parseString(body(ex)));
            out = mReports.size();
        } else if (path.equals("/api/v2/channel/modules")) {
            out = modules(null, client, base);
        } else if (path.equals("/api/v2/module/channels")) {
            // With an id, modules() returns at most one module per matching entry; the first one's
            // channels are used, and an unknown id gives a 404.
            JsonArray found = modules((int) num(q, "module_id"), client, base);
            out = found.size() == 0 ? null : found.get(0).getAsJsonObject().get("channels");
        } else if (path.equals("/api/v2/channel/welcome/channels")) {
            // Boolean true keeps only channels marked welcome; the other callers pass null to keep
            // all.
            out = channels(true, client, base);
        } else if (path.equals("/api/v2/channel/subscribe") && method.equals("POST")) {
            // Only POST follows; the ids come from the query. Any other method on this path falls
            // through to a 404.
            out = follow(client, str(q, "subscribe_ids"), str(q, "unsubscribe_ids"));
        } else if (path.startsWith("/article/")) {
            // /article/<id> and /gallery/<id> are the origins bean() gives types 1 and 4; an
            // unknown id, or a news without content or gallery, gives a 404.
            out = article(news(path.substring(9)), base);
        } else if (path.startsWith("/gallery/")) {
            out = gallery(news(path.substring(9)), base);
        } else if (path.equals("/weather/locations/geoposition")) {
            out = city(str(q, "q"));
        } else if (path.equals("/weather/locations/search")) {
            out = cities(str(q, "q"));
        } else if (path.startsWith("/weather/currentconditions/")) {
            // The rest of the path is the city Key; 27 and 19 are the lengths of the two prefixes.
            out = currentWeather(cityByKey(path.substring(27)));
        } else if (path.startsWith("/weather/forecasts/")) {
            out = forecast(cityByKey(path.substring(19)));
        } else {
            out = null;
        }
        // Handlers return null for not found and FORBIDDEN for a refused delete; any other value
        // is serialised as the 200 body.
        if (out == null) {
            send(ex, 404, "application/json", json(error("not found: " + path)));
        } else if (out == FORBIDDEN) {
            send(ex, 403, "application/json", json(error("not allowed")));
        } else {
            send(ex, 200, "application/json; charset=utf-8", json(out));
        }
    }

    // ------------------------ news ----------------------------------------------------------------

    private List<JsonObject> allNews() {
        // A fresh list on each call, in news.json order, so callers may filter or sort it; the
        // items are mData's own objects, which is why bean() deep-copies mPromotion before
        // rewriting its urls.
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray("news")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /**
     * Linear search by news_id; null when absent, which most handlers turn into a 404.
     */
    private JsonObject news(String id) {
        for (JsonObject n : allNews()) {
            if (n.get("news_id").getAsString().equals(id)) {
                return n;
            }
        }
        return null;
    }

    /** News of a channel; the first channel (the home feed) also takes the user's favourite channels. */
    private List<JsonObject> inChannel(long channel, String favorites) {
        Set<Long> wanted = new HashSet<>();
        wanted.add(channel);
        // The home channel is the first entry of channels in news.json, and only it merges
        // favourites; e.g. channel 1 with favourites "3, 5" gives news in channel 1, 3 or 5. A
        // non-numeric id throws and gives a 500.
        long home = mData.getAsJsonArray("channels").get(0).getAsJsonObject().get("channel_id").getAsLong();
        if (channel == home && favorites != null && !favorites.isEmpty()) {
            for (String id : favorites.split(",")) {
                wanted.add(Long.parseLong(id.trim()));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : allNews()) {
            for (JsonElement c : n.getAsJsonArray("channels")) {
                // break adds a news once even when it lists several wanted channels.
                if (wanted.contains(c.getAsLong())) {
                    list.add(n);
                    break;
                }
            }
        }
        return list;
    }

    private long behot(JsonObject n) {
        return ago(n);
    }

    /** Newest first, only those hot before maxTime when it is given (> 0). */
    private List<JsonObject> newest(List<JsonObject> list, long maxTime) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject n : list) {
            // Strict <: an item exactly at maxTime is left out, which is why ranked() passes
            // maxTime + 1.
            if (maxTime <= 0 || behot(n) < maxTime) {
                result.add(n);
            }
        }
        Collections.sort(result, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                // b before a sorts by descending time, newest first; Collections.sort is stable,
                // so equal times keep news.json order.
                return Long.compare(behot(b), behot(a));
            }
        });
        return result;
    }

    private static <T> List<T> page(List<T> list, int from, int size) {
        // Both ends clamp to the size, so a page past the end is empty rather than an exception;
        // e.g. 23 items, from 20, size 10 gives items 20 to 22. subList returns a view of the
        // list, not a copy.
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    private JsonObject listResponse(List<JsonObject> items, List<JsonObject> hotItems, int offset, String client, String base) {
        JsonObject response = new JsonObject();
        response.add("items", beans(items, client, base));
        // hot_items is always present, and empty when there are none.
        response.add("hot_items", beans(hotItems == null ? new ArrayList<JsonObject>() : hotItems, client, base));
        response.addProperty("offset", offset);
        return response;
    }

    private JsonArray beans(List<JsonObject> list, String client, String base) {
        JsonArray array = new JsonArray();
        for (JsonObject n : list) {
            array.add(bean(n, client, base));
        }
        return array;
    }

    /**
     * A channel page of news not yet served to the client in the channel: without maxTime (a
     * refresh) those hot after the newest one served, with the hot news in hot_items; with maxTime
     * (load-more) the others hot before it. What is sent counts as served. Only the feed names the
     * user's interests (favorites); a request without them is served from the channel's newest.
     */
    private JsonObject channelNews(long channel, String favorites, long maxTime, String client, String base) {
        // Without favorites a throwaway set is used, so nothing is remembered and each such
        // request starts again from the channel's newest.
        Set<String> served = favorites == null ? new HashSet<String>() : set(mServed, client + "/" + channel);
        // The latest hot time among news already served here, the line a refresh has to beat; 0
        // when nothing has been served, so every news passes.
        long newestServed = 0;
        List<JsonObject> fresh = new ArrayList<>();
        for (JsonObject n : inChannel(channel, favorites)) {
            if (served.contains(n.get("news_id").getAsString())) {
                newestServed = Math.max(newestServed, behot(n));
            } else {
                fresh.add(n);
            }
        }
        List<JsonObject> hot = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject n : newest(fresh, maxTime)) {
            // Refresh (maxTime 0) keeps news newer than newestServed; load-more keeps unserved
            // non-hot news older than maxTime, so hot news goes out only on refresh. E.g. with
            // news served at 5 and 10 minutes ago and an unserved one at 20, a refresh skips the
            // older one and a load-more from the 10-minute item's time returns it.
            if (maxTime > 0 ? !n.has("hot") : behot(n) > newestServed) {
                (n.has("hot") ? hot : rest).add(n);
            }
        }
        // Only the first PAGE of the rest is sent; hot news is not capped.
        List<JsonObject> items = page(rest, 0, PAGE);
        // Hot and page items both count as served, so the next refresh returns only news hotter
        // than the newest of them.
        for (List<JsonObject> sent : Arrays.asList(hot, items)) {
            for (JsonObject n : sent) {
                served.add(n.get("news_id").getAsString());
            }
        }
        return listResponse(items, hot, 0, client, base);
    }

    /** Hot news by time, or all news by likes; both in hot_items, paged by offset (-1 = no more). */
    private JsonObject ranked(boolean hotOnly, long maxTime, int offset, final String client, String base) {
        List<JsonObject> list = new ArrayList<>();
        // max_score arrives as a time; adding 1 turns the strict < of newest() into <=, so the
        // item at exactly that time is kept.
        for (JsonObject n : newest(allNews(), maxTime > 0 ? maxTime + 1 : 0)) {
            if (!hotOnly || n.has("hot")) {
                list.add(n);
            }
        }
        // Recommend ranks all news by like count, most first; the stable sort keeps the newest
        // first among ties.
        if (!hotOnly) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(likeCount(b), likeCount(a));
                }
            });
        }
        // offset is the start of the next page, or -1 when this page reaches the end; e.g. with 25
        // items, offset 0 gives 10, 10 gives 20 and 20 gives -1. items stays empty and the page
        // goes in hot_items.
        int end = offset + PAGE;
        return listResponse(new ArrayList<JsonObject>(), page(list, offset, PAGE), end < list.size() ? end : -1, client, base);
    }

    private JsonObject search(String word, int page, String client, String base) {
        List<JsonObject> found = new ArrayList<>();
        // Case-insensitive substring match on the title, with Locale.ROOT so results don't change
        // with the host locale; an empty word finds nothing.
        String key = word.toLowerCase(Locale.ROOT);
        for (JsonObject n : newest(allNews(), 0)) {
            if (!key.isEmpty() && n.get("title").getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(n);
            }
        }
        // page is 0-based, so page 2 starts at item 20.
        JsonObject response = listResponse(page(found, page * PAGE, PAGE), null, 0, client, base);
        for (JsonElement e : response.getAsJsonArray("items")) {
            String title = e.getAsJsonObject().get("title").getAsString();
            // Each match is wrapped in <b> and keeps the title's own case; Pattern.quote makes the
            // word literal. E.g. "rain" in "Rain and rainbows" gives "<b>Rain</b> and
            // <b>rain</b>bows".
            e.getAsJsonObject().addProperty("highlight_title",
                    title.replaceAll("(?i)(" + Pattern.quote(word) + ")", "<b>$1</b>"));
        }
        return response;
    }

    private JsonObject subject(String id, long min, long max, String client, String base) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : newest(allNews(), 0)) {
            // min and max bound the hot time, both inclusive, and are 0 when absent; the result is
            // not paged.
            if (n.has("subject") && n.get("subject").getAsString().equals(id) && behot(n) >= min && behot(n) <= max) {
                found.add(n);
            }
        }
        return listResponse(found, null, 0, client, base);
    }

    private JsonObject collection(long maxTime, String client, String base) {
        // final so the comparator below can read it.
        final Map<String, Long> saved = saved(client);
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Long> e : saved.entrySet()) {
            // Load-more: only saves older than max_collect_time; 0 or absent starts from the
            // newest.
            if (maxTime <= 0 || e.getValue() < maxTime) {
                ids.add(e.getKey());
            }
        }
        // Latest save first.
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(saved.get(b), saved.get(a));
            }
        });
        JsonArray items = new JsonArray();
        for (String id : page(ids, 0, PAGE)) {
            JsonObject bean = bean(news(id), client, base);
            // The save time, which the client passes back as max_collect_time to load the next
            // page.
            bean.addProperty("collect_time", saved.get(id));
            items.add(bean);
        }
        JsonObject response = new JsonObject();
        response.add("items", items);
        return response;
    }

    /** The NewsBean JSON of a data item, with the current counts. */
    private JsonObject bean(JsonObject n, String client, String base) {
        String id = n.get("news_id").getAsString();
        int type = n.get("type").getAsInt();
        // Counts are live: comment_count counts top-level comments only, and the like and dislike
        // counts add this server's votes to the numbers in the file. behot_time and publish_time
        // are the same derived time.
        JsonObject b = obj("news_id", id, "title", n.get("title").getAsString(), "type", type,
                "detail_type", n.get("detail_type").getAsInt(), "url", base + "page/" + id,
                "source", n.get("source").getAsString(), "partner_id", 0, "sub_type", 0,
                "behot_time", behot(n), "publish_time", behot(n), "comment_count", commentCount(id),
                "like_count", likeCount(n), "dislike_count", n.get("dislike_count").getAsInt() + set(mDislikes, id).size());
        // Every type carries raw_images, as absolute urls with their sizes.
        b.add("raw_images", images(n.getAsJsonArray("images"), base));
        if (n.has("hot")) {
            b.add("hot_label", obj("style", 1, "text", n.get("hot").getAsString()));
        }
        if (n.has("mTopItem")) {
            b.add("mTopItem", n.get("mTopItem"));
        }
        if (n.has("mPromotion")) {
            // Deep copy, so prefixing urls with base leaves mData intact; otherwise the prefix
            // would pile up on every request.
            JsonObject promotion = n.getAsJsonObject("mPromotion").deepCopy();
            promotion.addProperty("url", base + promotion.get("url").getAsString());
            promotion.addProperty("img", base + promotion.get("img").getAsString());
            b.add("mPromotion", promotion);
        }
        // type picks the one extra block: 1 article (summary and /article/ origin), 2 video file,
        // 3 gif, 4 gallery (/gallery/ origin), 5 large images; any other type gets none.
        if (type == 1) {
            b.add("article", obj("origin", base + "article/" + id, "summary", n.get("summary").getAsString()));
        } else if (type == 2) {
            JsonObject v = n.getAsJsonObject("video");
            b.add("video", obj("id", v.get("id").getAsString(), "origin", base + v.get("file").getAsString(),
                    "type", v.get("type").getAsString(), "duration", v.get("duration").getAsDouble()));
        } else if (type == 3) {
            b.add("gif", obj("origin", base + n.get("gif").getAsString()));
        } else if (type == 4) {
            b.add("gallery", obj("mark", n.getAsJsonObject("gallery").get("mark").getAsString(), "origin", base + "gallery/" + id));
        } else if (type == 5) {
            b.add("large_images", images(n.getAsJsonArray("large_images"), base));
        }
        return b;
    }

    /** NewsImage list: absolute url, with the size read from the PNG itself. */
    private JsonArray images(JsonArray paths, String base) {
        JsonArray array = new JsonArray();
        for (JsonElement e : paths) {
            // Entries are either a path string or an object with url and an optional description.
            JsonObject src = e.isJsonObject() ? e.getAsJsonObject() : obj("url", e.getAsString());
            String path = src.get("url").getAsString();
            int[] size = pngSize(path);
            JsonObject image = obj("url", base + path, "width", size[0], "height", size[1]);
            if (src.has("description")) {
                image.addProperty("description", src.get("description").getAsString());
            }
            array.add(image);
        }
        return array;
    }

    private int[] pngSize(String path) {
        // Width and height are read as big-endian 32-bit ints from bytes 16 to 19 and 20 to 23,
        // masked with 0xff so each byte counts as unsigned. A missing file, one under 24 bytes, or
        // one whose second byte isn't 'P' gives 0 by 0.
        byte[] b = read(path);
        if (b == null || b.length < 24 || b[1] != 'P') {
            return new int[]{0, 0};
        }
        return new int[]{((b[16] & 0xff) << 24) | ((b[17] & 0xff) << 16) | ((b[18] & 0xff) << 8) | (b[19] & 0xff),
                ((b[20] & 0xff) << 24) | ((b[21] & 0xff) << 16) | ((b[22] & 0xff) << 8) | (b[23] & 0xff)};
    }

    private String content(JsonObject n, String base) {
        // Only src="media/ attributes become absolute; other links stay as written.
        return n.get("content").getAsString().replace("src=\"media/", "src=\"" + base + "media/");
    }

    /** ArticleDetail: the HTML content and the images it shows. */
    private JsonObject article(JsonObject n, String base) {
        if (n == null || !n.has("content")) {
            return null;
        }
        JsonArray paths = new JsonArray();
        // Matches the raw content before content() rewrites it, while the paths are still relative
        // and IMG_SRC can find them.
        Matcher m = IMG_SRC.matcher(n.get("content").getAsString());
        while (m.find()) {
            paths.add(m.group(1));
        }
        JsonObject detail = obj("content", content(n, base));
        detail.add("images", images(paths, base));
        return detail;
    }

    private JsonObject gallery(JsonObject n, String base) {
        if (n == null || !n.has("gallery")) {
            return null;
        }
        JsonObject g = n.getAsJsonObject("gallery");
        JsonObject list = obj("id", n.get("news_id").getAsString(), "mark", g.get("mark").getAsString());
        list.add("images", images(g.getAsJsonArray("images"), base));
        return list;
    }

    // ------------------------ likes and saves ---------------------------------------------------

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        // Get-or-create: a plain read also stores an empty set, e.g. likeCount of any news adds
        // its key to mLikes.
        if (!map.containsKey(key)) {
            map.put(key, new HashSet<String>());
        }
        return map.get(key);
    }

    private Map<String, Long> saved(String client) {
        // LinkedHashMap keeps save order; collection() still sorts by time.
        if (!mSaved.containsKey(client)) {
            mSaved.put(client, new LinkedHashMap<String, Long>());
        }
        return mSaved.get(client);
    }

    private int likeCount(JsonObject n) {
        // The file's like_count plus the clients who liked the news on this server.
        return n.get("like_count").getAsInt() + set(mLikes, n.get("news_id").getAsString()).size();
    }

    /** A like takes back the same user's dislike and the other way round; returns the new count. */
    private Object likeNews(String id, boolean like, boolean cancel, String client) {
        JsonObject n = news(id);
        if (n == null) {
            return null;
        }
        // E.g. file like_count 5: a client that disliked and now likes is added to mLikes and
        // dropped from mDislikes, and 6 comes back. A cancel only takes the client out of the
        // named set.
        Set<String> mine = set(like ? mLikes : mDislikes, id);
        if (cancel) {
            mine.remove(client);
        } else {
            mine.add(client);
            set(like ? mDislikes : mLikes, id).remove(client);
        }
        return n.get(like ? "like_count" : "dislike_count").getAsInt() + mine.size();
    }

    private Object collect(String id, boolean cancel, String client) {
        if (news(id) == null) {
            return null;
        }
        if (cancel) {
            saved(client).remove(id);
        } else {
            // Saving again only refreshes the time, since the map holds each news once;
            // saved_count is this client's total.
            saved(client).put(id, System.currentTimeMillis());
        }
        return obj("saved_count", saved(client).size());
    }

    private Object dynamic(String id, String client) {
        JsonObject n = news(id);
        if (n == null) {
            return null;
        }
        // The client's own like, dislike and saved state alongside the public counts.
        return obj("like", set(mLikes, id).contains(client), "like_count", likeCount(n),
                "dislike", set(mDislikes, id).contains(client),
                "dislike_count", n.get("dislike_count").getAsInt() + set(mDislikes, id).size(),
                "collect", saved(client).containsKey(id), "comment_count", commentCount(id));
    }

    // ------------------------ comments ----------------------------------------------------------

    private JsonObject seedUser(JsonObject c) {
        // Seed authors' aid is "seed-" plus the lowercased name, so seed entries with the same
        // name share one user.
        return user("seed-" + c.get("name").getAsString().toLowerCase(Locale.ROOT), c.get("name").getAsString());
    }

    private JsonObject user(String client) {
        // The name is used only when the client is new; e.g. with 3 users known, the next client
        // becomes "Reader 4".
        return user(client, "Reader " + (mUsers.size() + 1));
    }

    private JsonObject user(String aid, String name) {
        if (!mUsers.containsKey(aid)) {
            // The avatar stays relative here; userJson() adds the base per request.
            mUsers.put(aid, obj("aid", aid, "name", name, "avatar", "media/avatar.png"));
        }
        return mUsers.get(aid);
    }

    private JsonObject userJson(JsonObject user, String base) {
        // Works on a copy, so the stored avatar path stays relative.
        JsonObject copy = user.deepCopy();
        copy.addProperty("avatar", base + user.get("avatar").getAsString());
        return copy;
    }

    private Comment addComment(String newsId, String parentId, JsonObject author, String content, long time) {
        Comment c = new Comment();
        // Pre-increment, so the first id is c1 or r1; seq rises across both kinds.
        c.seq = ++mSeq;
        c.id = (parentId == null ? "c" : "r") + c.seq;
        c.newsId = newsId;
        c.parentId = parentId;
        c.author = author.get("aid").getAsString();
        c.content = content;
        c.time = time;
        mComments.add(c);
        return c;
    }

    /** A reply quotes its target: the target's own quotes, then the target. */
    private Comment addReply(Comment target, JsonObject author, String content, long time) {
        // A reply to a reply still hangs off the top comment, so threads are one level deep and
        // the quote chain grows instead. E.g. r3 replying to r2, which replied to c1, gets parent
        // c1 and details [c1's quote, r2's quote].
        Comment reply = addComment(target.newsId, target.parentId == null ? target.id : target.parentId, author, content, time);
        reply.details.addAll(target.details);
        JsonObject quote = obj("content", target.content);
        // Stores the author's user object with its relative avatar; commentJson() makes it
        // absolute per request.
        quote.add("user", mUsers.get(target.author));
        reply.details.add(quote);
        return reply;
    }

    private Comment comment(String id) {
        // Linear search; the id may be a comment's or a reply's.
        for (Comment c : mComments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private List<Comment> children(String newsId, String parentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : mComments) {
            // A null parentId selects the top-level comments of the news; otherwise the replies to
            // that comment.
            if (c.newsId.equals(newsId) && (parentId == null ? c.parentId == null : parentId.equals(c.parentId))) {
                list.add(c);
            }
        }
        return list;
    }

    private int commentCount(String newsId) {
        // Replies are not counted.
        return children(newsId, null).size();
    }

    private JsonObject commentJson(Comment c, String client, String base) {
        // For a reply, comment_id is its top comment's id and reply_id is its own; reply_count is
        // 0 because replies never have children.
        JsonObject json = obj("comment_id", c.parentId == null ? c.id : c.parentId, "comment_time", c.time,
                "content", c.content, "like_count", c.likers.size(), "like", c.likers.contains(client),
                "reply_count", c.parentId == null ? children(c.newsId, c.id).size() : 0);
        json.add("user", userJson(mUsers.get(c.author), base));
        if (c.parentId != null) {
            json.addProperty("reply_id", c.id);
            json.addProperty("reply_time", c.time);
            JsonArray details = new JsonArray();
            for (JsonElement d : c.details) {
                // Copies each quote and rewrites its user's avatar, leaving the stored details
                // untouched.
                JsonObject detail = d.getAsJsonObject().deepCopy();
                detail.add("user", userJson(d.getAsJsonObject().getAsJsonObject("user"), base));
                details.add(detail);
            }
            json.add("details", details);
        }
        return json;
    }

    /** Newest first; the cursor is the last comment's sequence number (0 = from the top). */
    private JsonObject comments(String newsId, long cursor, String client, String base) {
        List<Comment> all = children(newsId, null);
        // children() keeps seq order, so reversing gives newest first.
        Collections.reverse(all);
        JsonArray page = new JsonArray();
        long next = cursor;
        for (Comment c : all) {
            // Takes the first PAGE with seq below the cursor; next_cursor is the last one taken,
            // or the given cursor if none. E.g. seq 1 to 15, cursor 0 gives 15 down to 6 with next
            // 6; cursor 6 gives 5 down to 1 with next 1; cursor 1 gives nothing and next 1.
            if ((cursor <= 0 || c.seq < cursor) && page.size() < PAGE) {
                page.add(commentJson(c, client, base));
                next = c.seq;
            }
        }
        JsonObject response = new JsonObject();
        response.add("comments", page);
        response.addProperty("next_cursor", next);
        return response;
    }

    /** Oldest first; the cursor is the last reply's sequence number (0 = from the start). */
    private JsonObject replies(String commentId, long cursor, String client, String base) {
        Comment parent = comment(commentId);
        if (parent == null) {
            return null;
        }
        JsonArray page = new JsonArray();
        long next = cursor;
        int left = 0;
        for (Comment c : children(parent.newsId, parent.id)) {
            // Replies after the cursor, oldest first; left counts those that don't fit, e.g. 12
            // replies from cursor 0 give the first 10 with has_more true, then from the 10th's seq
            // the last 2 with has_more false.
            if (c.seq > cursor) {
                if (page.size() < PAGE) {
                    page.add(commentJson(c, client, base));
                    next = c.seq;
                } else {
                    left++;
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("replys", page);
        response.addProperty("next_cursor", next);
        response.addProperty("has_more", left > 0);
        return response;
    }

    private Object postComment(String body, String client) {
        // The body is JSON with news_id and content; a missing field throws and gives a 500.
        JsonObject b = JsonParser.parseString(body).getAsJsonObject();
        if (news(b.get("news_id").getAsString()) == null) {
            return null;
        }
        // Posted comments are stamped with the current time, and the author is the client's user.
        Comment c = addComment(b.get("news_id").getAsString(), null, user(client), b.get("content").getAsString(), System.currentTimeMillis());
        return obj("server_time", c.time, "comment_id", c.id);
    }

    private Object postReply(String body, String client) {
        JsonObject b = JsonParser.parseString(body).getAsJsonObject();
        // comment_id may name a comment or a reply; see addReply.
        Comment target = comment(b.get("comment_id").getAsString());
        if (target == null) {
            return null;
        }
        return obj("reply_id", addReply(target, user(client), b.get("content").getAsString(), System.currentTimeMillis()).id);
    }

    /** Only the author may delete; a comment goes with its replies. Returns the news' comment count. */
    private Object delete(String id, String client) {
        // The id may name a comment or a reply.
        Comment c = comment(id);
        if (c == null) {
            return null;
        }
        // Posted comments carry the client id as author, so only the same client may delete them;
        // seed comments have seed- authors.
        if (!c.author.equals(client)) {
            return FORBIDDEN;
        }
        mComments.remove(c);
        // For a reply this removes nothing more, since no comment has a reply as its parent. The
        // returned count covers top-level comments only.
        mComments.removeAll(children(c.newsId, c.id));
        return commentCount(c.newsId);
    }

    private Object likeComment(String id, boolean cancel, String client) {
        Comment c = comment(id);
        if (c == null) {
            return null;
        }
        if (cancel) {
            // Returns the new like count; likers is a set, so repeats change nothing.
            c.likers.remove(client);
        } else {
            c.likers.add(client);
        }
        return c.likers.size();
    }

    // ------------------------ channels and configuration --------------------------------------

    /**
     * Channels as the app reads them; welcomeOnly keeps those offered on first start. Each says
     * whether the client follows it, and carries its picture and button style where news.json
     * gives them.
     */
    private JsonArray channels(Boolean welcomeOnly, String client, String base) {
        JsonArray array = new JsonArray();
        // null for a client that never followed, so every channel then reports not subscribed.
        Set<Integer> followed = mFollowed.get(client);
        for (JsonElement e : mData.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (welcomeOnly == null || c.has("welcome")) {
                int id = c.get("channel_id").getAsInt();
                JsonObject channel = obj("channel_id", id, "name", c.get("name").getAsString(),
                        "subscribed", followed != null && followed.contains(id));
                if (c.has("image")) {
                    // The image name is resolved under media/.
                    channel.addProperty("image", base + "media/" + c.get("image").getAsString());
                }
                if (c.has("style")) {
                    channel.add("style", c.get("style"));
                }
                array.add(channel);
            }
        }
        return array;
    }

    /** Follows and unfollows channels for the client; ids are comma-separated, either may be empty. */
    private Object follow(String client, String subscribeIds, String unsubscribeIds) {
        Set<Integer> followed = mFollowed.get(client);
        if (followed == null) {
            followed = new HashSet<>();
            mFollowed.put(client, followed);
        }
        // An empty string gives no ids, where split would give one "" that fails to parse. Follows
        // run before unfollows, so an id in both lists ends up unfollowed; the result is how many
        // channels the client follows.
        for (String id : subscribeIds.isEmpty() ? new String[0] : subscribeIds.split(",")) {
            followed.add(Integer.parseInt(id.trim()));
        }
        for (String id : unsubscribeIds.isEmpty() ? new String[0] : unsubscribeIds.split(",")) {
            followed.remove(Integer.parseInt(id.trim()));
        }
        return followed.size();
    }

    private JsonArray modules(Integer moduleId, String client, String base) {
        JsonArray array = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            // A null moduleId keeps every module.
            if (moduleId != null && m.get("module_id").getAsInt() != moduleId) {
                continue;
            }
            JsonArray channels = new JsonArray();
            // Channels follow the module's listed order, in the same form as channels(); ids with
            // no channel are dropped.
            for (JsonElement id : m.getAsJsonArray("channels")) {
                for (JsonElement c : channels(null, client, base)) {
                    if (c.getAsJsonObject().get("channel_id").getAsInt() == id.getAsInt()) {
                        channels.add(c);
                    }
                }
            }
            JsonObject module = obj("module_id", m.get("module_id").getAsInt(), "title", m.get("title").getAsString());
            module.add("channels", channels);
            array.add(module);
        }
        return array;
    }

    private JsonObject configs(String names) {
        JsonObject all = mData.getAsJsonObject("configs");
        JsonObject result = new JsonObject();
        // Names are trimmed, so "a, b" works.
        for (String name : names.split(",")) {
            if (all.has(name.trim())) {
                result.add(name.trim(), all.get(name.trim()));
            }
        }
        return result;
    }

    /** The A/B service's configs of the ids asked, each as infos_<id>; null (an error) for an id it doesn't hold. */
    private JsonObject abTest(String ids) {
        JsonObject all = mData.getAsJsonObject("abtest");
        JsonObject datas = new JsonObject();
        for (String id : ids.split(",")) {
            // One unknown id fails the whole request with a 404, unlike configs(), which skips it.
            if (!all.has(id.trim())) {
                return null;
            }
            datas.add("infos_" + id.trim(), all.get(id.trim()));
        }
        JsonObject response = obj("success", true);
        response.add("datas", datas);
        return response;
    }

    // ------------------------ weather -------------------------------------------------------------

    private JsonObject cityByKey(String key) {
        for (JsonElement e : mData.getAsJsonArray("cities")) {
            // Exact match on the Key the weather paths carry.
            if (e.getAsJsonObject().get("Key").getAsString().equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The city nearest to "latitude,longitude". */
    private JsonObject city(String position) {
        // Expects "lat,lng"; a malformed value throws and gives a 500.
        String[] latLng = position.split(",");
        double lat = Double.parseDouble(latLng[0]);
        double lng = Double.parseDouble(latLng[1]);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : mData.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            // Squared degree differences; the square root is skipped, since it doesn't change
            // which city is nearest.
            double d = Math.pow(c.get("lat").getAsDouble() - lat, 2) + Math.pow(c.get("lng").getAsDouble() - lng, 2);
            if (d < best) {
                best = d;
                nearest = c;
            }
        }
        return publicCity(nearest);
    }

    /** The cities whose English name contains the query, ignoring case. */
    private JsonArray cities(String query) {
        JsonArray found = new JsonArray();
        for (JsonElement e : mData.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("EnglishName").getAsString().toLowerCase().contains(query.toLowerCase())) {
                found.add(publicCity(c));
            }
        }
        return found;
    }

    /** A city as the weather service gives it: without the stub's position and weather data. */
    private JsonObject publicCity(JsonObject data) {
        // Deep copy, so removing the fields leaves mData intact.
        JsonObject city = data.deepCopy();
        city.remove("lat");
        city.remove("lng");
        city.remove("weather");
        return city;
    }

    private JsonArray currentWeather(JsonObject city) {
        if (city == null) {
            return null;
        }
        JsonObject w = city.getAsJsonObject("weather");
        // E.g. 21.5 °C gives 21.5 × 1.8 + 32 = 70.7 °F, rounded to one decimal by the ×10 and
        // /10.0.
        double celsius = w.get("celsius").getAsDouble();
        // Day time runs from 6:00 to 17:59 on the server's clock.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        JsonObject temperature = new JsonObject();
        temperature.add("Metric", obj("Value", celsius, "Unit", "C", "UnitType", 17));
        temperature.add("Imperial", obj("Value", Math.round((celsius * 1.8 + 32) * 10) / 10.0, "Unit", "F", "UnitType", 18));
        JsonObject condition = obj("WeatherText", w.get("text").getAsString(), "WeatherIcon", w.get("icon").getAsInt(),
                "IsDayTime", hour >= 6 && hour < 18);
        condition.add("Temperature", temperature);
        JsonArray array = new JsonArray();
        array.add(condition);
        return array;
    }

    /** One entry a day from today, temperatures in Fahrenheit. */
    private JsonObject forecast(JsonObject city) {
        if (city == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        // Each day is stamped 07:00 local time, starting today, one day per forecast entry.
        day.set(Calendar.HOUR_OF_DAY, 7);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        JsonArray days = new JsonArray();
        for (JsonElement e : city.getAsJsonObject("weather").getAsJsonArray("forecast")) {
            // Each entry is an array of icon, phrase, maximum °F and minimum °F.
            JsonArray f = e.getAsJsonArray();
            JsonObject temperature = new JsonObject();
            temperature.add("Maximum", obj("Value", f.get(2).getAsInt(), "Unit", "F", "UnitType", 18));
            temperature.add("Minimum", obj("Value", f.get(3).getAsInt(), "Unit", "F", "UnitType", 18));
            // Date is ISO 8601 with the zone offset; EpochDate is in seconds.
            JsonObject daily = obj("Date", iso.format(day.getTime()), "EpochDate", day.getTimeInMillis() / 1000);
            daily.add("Temperature", temperature);
            daily.add("Day", obj("Icon", f.get(0).getAsInt(), "IconPhrase", f.get(1).getAsString()));
            days.add(daily);
            // Calendar.add rolls over month and year ends.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject response = new JsonObject();
        response.add("DailyForecasts", days);
        return response;
    }

    // ------------------------ helpers -------------------------------------------------------------

    /** A data item's time: the server's start minus its minutes_ago. */
    private long ago(JsonObject item) {
        // E.g. minutes_ago 90 gives the start time minus 5,400,000 ms.
        return mStartTime - item.get("minutes_ago").getAsLong() * 60000L;
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        // Alternating key and value. Numbers and booleans stay JSON numbers and booleans; anything
        // else is cast to String, so a null value becomes JSON null and any other type throws
        // ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) keyValues[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) keyValues[i], (Boolean) v);
            } else {
                o.addProperty((String) keyValues[i], (String) v);
            }
        }
        return o;
    }

    private static JsonObject error(String message) {
        return obj("error", message);
    }

    private String json(Object o) {
        // JsonElements print themselves; other values, such as the feedback list or a count, go
        // through Gson.
        return o instanceof JsonElement ? o.toString() : mGson.toJson(o);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs without = or with an empty name are skipped; URLDecoder also turns + into
                // a space.
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String str(Map<String, String> q, String key) {
        return q.containsKey(key) ? q.get(key) : "";
    }

    private static long num(Map<String, String> q, String key) {
        // A non-numeric value throws NumberFormatException, which becomes a 500.
        return q.containsKey(key) ? Long.parseLong(q.get(key)) : 0;
    }

    private static boolean bool(Map<String, String> q, String key) {
        // Only "true", in any case, is true; an absent key is false.
        return Boolean.parseBoolean(q.get(key));
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which the > 0 test stops on.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A file under the data file's folder, or null. */
    private byte[] read(String path) {
        File file = new File(mDir, path);
        // A path containing .. is refused outright; anything but a regular file, or a failed read,
        // gives null.
        if (path.contains("..") || !file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = read(path);
        // Content type by extension; anything else, .jpg included, goes as
        // application/octet-stream.
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif"
                : path.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        if (bytes == null) {
            send(ex, 404, "application/json", json(error("no file " + path)));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        // Text bodies are always UTF-8, matching the charset in the content types.
        send(ex, status, type, body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Content-Length is the byte count; an empty body gives 0, which the JDK server treats as
        // chunked, so the response still ends with no data.
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        // Closing the body stream ends the response; the handler's finally then closes the
        // exchange.
        out.close();
    }
}
