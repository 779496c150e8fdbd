/*
 * A stand-in for the app's content servers (not served): the zone config, the store, community and
 * search pages (the search tab's page, a search's filters), online reading (chapter catalogs and free chapter
 * texts), whole-book downloads, the account (the device's guest, log in, register by phone, account page and
 * its records, personal data, edit, the nickname upload of edit info, log out), a book's comment, reward, month
 * ticket and urge screens, my comments, the favourites (我的收藏) and their deletes, the cloud shelf and its delete, a book put on the shelf, sign-in, the novice
 * gift, the chat rooms (socket and HTTP), the update check, the plug-in list, push messages and the skin
 * page with its skin packs, and the root config (data/root.json). It
 * computes every answer from its catalog (stubs/server/catalog.properties) and keeps what users do
 * (sessions, sign-ins, messages, comments, rewards, votes, urges, books read, favourites deleted) while it runs. Paid chapters
 * are listed with their price; their texts are never served, as purchases stay with the billing stand-ins,
 * which answer unpaid.
 *
 * One port serves HTTP/1.1 and the chat socket (a chat packet starts with a non-letter byte).
 * Start it from the project's folder: java stubs/server/ContentServer.java [port] [catalog file]
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class ContentServer {

    /** The catalog a start without one reads, relative to the project's folder. */
    public static final String DEFAULT_CATALOG = "stubs/server/catalog.properties";

    private static final int CHAT_MAGIC = 171360048;
    private static final int CHAT_KEY = 209165644;
    private static final byte[] CODEC_KEY = {0x51, 0x64, 0x2a, 0x17, 0x6e, 0x39, 0x0c, 0x73};

    private final ServerSocket server;
    private final Map<String, Book> books = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    /** The skins of the skin page: id to its name and its pack's file. */
    private final Map<String, String[]> skins = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> checkCodes = new HashMap<>();
    private final List<ChatConnection> chats = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private String appVersion;
    private String appNotes;
    private int noviceCoins;
    /** The month tickets each user has a month, for votes and urges. */
    private int monthlyTickets;
    /** The user that 意见反馈 chats with. */
    private User service;
    private long nextMessageId = 1;
    /** The thread that accepts connections, when started by {@link #start}. */
    private Thread acceptor;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ContentServer server = new ContentServer(port, new File(args.length > 1 ? args[1] : DEFAULT_CATALOG));
        System.out.println("Content server stand-in: http://localhost:" + server.getPort() + "/ (chat on the same port)");
        server.acceptLoop();
    }

    /** Starts a server on the port (0: a free one) with the default catalog. */
    public static ContentServer start(int port) throws IOException {
        ContentServer server = new ContentServer(port, new File(DEFAULT_CATALOG));
        server.acceptor = new Thread(server::acceptLoop, "content-server");
        server.acceptor.setDaemon(true);
        server.acceptor.start();
        return server;
    }

    private ContentServer(int port, File catalog) throws IOException {
        load(catalog);
        server = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Stops taking connections: once it returns none is taken (a socket closed while a thread waits in accept can
     * still take one until that thread has left it, so this waits for it).
     */
    public void stop() throws IOException, InterruptedException {
        server.close();
        if (acceptor != null) {
            acceptor.join();
        }
        for (ChatConnection chat : chats) {
            chat.socket.close();
        }
    }

    /** The check code last sent to the phone by text message (the server prints it), or null. */
    public synchronized String checkCodeFor(String phone) {
        return checkCodes.get(phone);
    }

    // ---- the catalog

    static final class Book {
        String id, name, author, category, intro;
        boolean finished;
        final List<Chapter> chapters = new ArrayList<>();

        boolean isFree() {
            return chapters.stream().allMatch(c -> c.price == 0);
        }
    }

    static final class Chapter {
        int index, price;
        String title, text;

        String rawName() {
            return "chapter" + index;
        }

        /** The name of a free chapter's text file, as the app encrypts the raw name. */
        String fileName() {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(codec(rawName().getBytes(StandardCharsets.UTF_8)));
        }
    }

    static final class User {
        String id, name, password, nickname, phone, token, lastSign, lastLogin = "", flowerDay, party;
        int coins, signDays, flowers, flowersLeft;
        boolean giftTaken, guest;
        final Set<String> blacklist = new HashSet<>();
        final Map<String, Long> lastSeen = new HashMap<>();
        /** What the user did on the books' screens, the newest last. */
        final List<Deed> deeds = new ArrayList<>();
        /** The cloud shelf: the books read online, each with its last chapter read and its time; the latest last. */
        final Map<Book, String[]> shelf = new LinkedHashMap<>();
        /** The favourites (我的收藏), as the catalog gives them. */
        final List<Favorite> favorites = new ArrayList<>();
    }

    /**
     * A favourite of its kind (the app's resType: 5 a book, 8 a comment, 6 a chat room's post), with its id and its
     * row: name, author and the kind's word; it opens its room, or its book's page.
     */
    static final class Favorite {
        String resType, id, name, author, kind;
        Book book;
        Room room;
    }

    /** A comment (amount: its stars), reward (amount in coins), month ticket vote or urge (in tickets) on a book. */
    static final class Deed {
        String kind, content, time;
        Book book;
        int amount;
    }

    static final class Room {
        String id, name, bookId;
        int type;
        final List<Message> messages = new ArrayList<>();
        /** The two users of a private room; empty for the catalog's rooms, open to all. */
        final Set<String> members = new LinkedHashSet<>();
    }

    static final class Message {
        long id;
        String userId, time, content;
        /** A shared book's card (message mode 3), or null for a text. */
        Book book;
    }

    private void load(File file) throws IOException {
        Properties p = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        appVersion = p.getProperty("app.version", "");
        appNotes = p.getProperty("app.notes", "");
        noviceCoins = Integer.parseInt(p.getProperty("novice.coins", "0"));
        monthlyTickets = Integer.parseInt(p.getProperty("tickets.monthly", "0"));
        for (String id : list(p, "books")) {
            Book book = new Book();
            book.id = id;
            book.name = p.getProperty("book." + id + ".name");
            book.author = p.getProperty("book." + id + ".author", "");
            book.category = p.getProperty("book." + id + ".category", "");
            book.intro = p.getProperty("book." + id + ".intro", "");
            book.finished = Boolean.parseBoolean(p.getProperty("book." + id + ".finished"));
            int count = Integer.parseInt(p.getProperty("book." + id + ".chapters", "0"));
            for (int i = 1; i <= count; i++) {
                Chapter chapter = new Chapter();
                chapter.index = i;
                chapter.title = p.getProperty("book." + id + ".chapter." + i + ".title");
                chapter.text = p.getProperty("book." + id + ".chapter." + i + ".text", "");
                chapter.price = Integer.parseInt(p.getProperty("book." + id + ".chapter." + i + ".price", "0"));
                book.chapters.add(chapter);
            }
            books.put(id, book);
        }
        for (String id : list(p, "skins")) {
            skins.put(id, new String[] {p.getProperty("skin." + id + ".name"), p.getProperty("skin." + id + ".pack")});
        }
        for (String name : list(p, "users")) {
            User user = new User();
            user.name = name;
            user.id = p.getProperty("user." + name + ".id");
            user.password = p.getProperty("user." + name + ".password");
            user.nickname = p.getProperty("user." + name + ".nickname", name);
            user.phone = p.getProperty("user." + name + ".phone", "");
            user.coins = Integer.parseInt(p.getProperty("user." + name + ".coins", "0"));
            users.put(name, user);
        }
        service = users.get(p.getProperty("chat.service", ""));
        for (String id : list(p, "rooms")) {
            Room room = new Room();
            room.id = id;
            room.name = p.getProperty("room." + id + ".name");
            room.type = Integer.parseInt(p.getProperty("room." + id + ".type", "1"));
            room.bookId = p.getProperty("room." + id + ".book", "");
            int count = Integer.parseInt(p.getProperty("room." + id + ".messages", "0"));
            for (int i = 1; i <= count; i++) {
                String[] parts = p.getProperty("room." + id + ".message." + i).split("\\|", 3);
                room.messages.add(message(parts[0], parts[1], parts[2]));
            }
            rooms.put(id, room);
        }
        Map<String, String[]> comments = new HashMap<>();
        for (String id : list(p, "comments")) {
            // a comment of the catalog is its writer's, as one the writer posts
            String[] c = p.getProperty("comment." + id).split("\\|", 5);
            comments.put(id, c);
            Deed deed = new Deed();
            deed.kind = "4";
            deed.book = books.get(c[1]);
            deed.amount = Integer.parseInt(c[2]);
            deed.time = c[3];
            deed.content = c[4];
            users.get(c[0]).deeds.add(deed);
        }
        for (User user : users.values()) {
            for (String ref : list(p, "user." + user.name + ".favorites")) {
                String[] part = ref.split(":");
                Favorite f = new Favorite();
                if (part[0].equals("book")) {
                    f.book = books.get(part[1]);
                    f.resType = "5";
                    f.name = f.book.name;
                    f.author = f.book.author;
                    f.kind = f.book.category;
                } else if (part[0].equals("comment")) {
                    String[] c = comments.get(part[1]);
                    f.book = books.get(c[1]);
                    f.resType = "8";
                    f.name = c[4];
                    f.author = users.get(c[0]).nickname;
                    f.kind = "《" + f.book.name + "》";
                } else {
                    f.room = rooms.get(part[1]);
                    Message m = f.room.messages.get(Integer.parseInt(part[2]) - 1);
                    f.resType = "6";
                    f.name = m.content;
                    f.author = nickname(m.userId);
                    f.kind = f.room.name;
                }
                f.id = ref.substring(ref.indexOf(':') + 1).replace(':', '-');
                user.favorites.add(f);
            }
        }
    }

    private static List<String> list(Properties p, String key) {
        List<String> items = new ArrayList<>();
        for (String item : p.getProperty(key, "").split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private Message message(String userId, String time, String content) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.userId = userId;
        m.time = time;
        m.content = content;
        return m;
    }

    private User userById(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- the connections

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread worker = new Thread(() -> serve(socket), "content-server-connection");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try {
            PushbackInputStream in = new PushbackInputStream(socket.getInputStream(), 1);
            int first = in.read();
            if (first < 0) {
                socket.close();
                return;
            }
            in.unread(first);
            if (first >= 'A' && first <= 'Z') {
                serveHttp(socket, in);
            } else {
                serveChat(new ChatConnection(socket), in);
            }
        } catch (IOException | RuntimeException e) {
            // the client left, or sent what this server can't read
        }
    }

    /** One request a connection: the request line, the headers and a body of Content-Length. */
    private void serveHttp(Socket socket, InputStream in) throws IOException {
        try (Socket s = socket) {
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            // the body is read whole (closing the connection before would reset it); a form's fields are taken
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Request request = new Request(requestLine.length > 1 ? requestLine[1] : "/", headers, body);
            Response response;
            try {
                synchronized (this) {
                    response = route(request);
                }
            } catch (RuntimeException e) {
                response = Response.text(400, "text/plain", "bad request: " + e);
            }
            OutputStream out = s.getOutputStream();
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ')
                    .append(response.status == 200 ? "OK" : "Error").append("\r\nContent-Type: ").append(response.type)
                    .append("\r\nContent-Length: ").append(response.body.length).append("\r\nConnection: close\r\n");
            if (response.cookie != null) {
                head.append("Set-Cookie: sid=").append(response.cookie).append("; Path=/\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(response.body);
            out.flush();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    static final class Request {
        final String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> headers;
        /** The fields of a multipart form posted, as the app writes them (URL-encoded values). */
        final Map<String, String> form = new HashMap<>();

        Request(String target, Map<String, String> headers, byte[] body) {
            this.headers = headers;
            Matcher field = Pattern.compile("name=\"([^\"]+)\"\r\n\r\n(.*?)\r\n--", Pattern.DOTALL)
                    .matcher(new String(body, StandardCharsets.UTF_8));
            while (field.find()) {
                form.put(field.group(1), decode(field.group(2)));
            }
            int q = target.indexOf('?');
            // the zone config's address holds a doubled slash
            path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    String key = (eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.US);
                    query.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        String param(String key) {
            return query.getOrDefault(key, "");
        }

        /** This server's address as the client named it, ending in a slash. */
        String base() {
            return "http://" + headers.getOrDefault("host", "localhost") + "/";
        }

        String cookie(String name) {
            for (String part : headers.getOrDefault("cookie", "").split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
            return null;
        }
    }

    static final class Response {
        int status = 200;
        String type = "application/octet-stream";
        byte[] body;
        String cookie;

        Response(byte[] body) {
            this.body = body;
        }

        static Response text(int status, String type, String text) {
            Response r = new Response(text.getBytes(StandardCharsets.UTF_8));
            r.status = status;
            r.type = type + "; charset=utf-8";
            return r;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    // ---- HTTP

    private Response route(Request r) {
        String path = r.path.toLowerCase(Locale.US);
        User user = sessions.get(r.cookie("sid"));
        if (user == null) {
            user = sessions.get(r.param("sessionid"));
        }
        User byId = userById(r.param("sessionid"));
        if (user == null && byId != null && byId.guest) {
            // the app sends its user's id as the session (UrlUtils.appendCommonParams): a guest is known by its id
            user = byId;
        }
        if (path.equals("/") || path.equals("/pay/")) {
            // the addresses the network diagnosis tries: this server and its pay address answer
            return Response.text(200, "text/plain", "content server stand-in");
        } else if (path.equals("/data/root.json")) {
            return rootConfig(r);
        } else if (path.equals("/service/api.ashx")) {
            return act(r, user);
        } else if (path.equals("/service/getresourcedata.aspx") && r.param("qt").equals("601")) {
            // a guest's session for the device
            String guest = "G" + Integer.toHexString(r.param("mobilekey").hashCode());
            return Response.text(200, "text/xml", "<root><sessionid>" + guest + "</sessionid></root>");
        } else if (path.equals("/service/getresourceconfig.aspx") && r.param("qt").equals("3002")) {
            return update(r);
        } else if (path.equals("/service/pandaplugincenter.aspx")) {
            // no plug-ins: their libraries can't be had
            return reply(new Packet().i(0));
        } else if (path.equals("/service/pandacomment.aspx") && r.param("qt").matches("1005|6002|7002")) {
            return bookScreen(r, user);
        } else if (path.equals("/service/accountinfoservice.aspx") && r.param("qt").matches("1004|1006|1007")) {
            return user == null ? failure(10003, "请先登录") : records(r, user);
        } else if (path.equals("/service/accountinfoservice.aspx") && r.param("qt").matches("1003|3004|3005")) {
            return user == null ? failure(10003, "请先登录") : favorites(r, user);
        } else if (path.equals("/service/pandacomment.aspx")) {
            return push(r);
        } else if (path.equals("/iphonenovel/logout.aspx")) {
            sessions.remove(r.cookie("sid"));
            sessions.remove(r.param("sessionid"));
            Response done = Response.text(200, "text/plain", "1");
            done.cookie = "";
            return done;
        } else if (path.equals("/service/shakeshareservice.aspx") && r.param("qt").equals("3001")) {
            return editInfo(r, user);
        } else if (path.startsWith("/book/")) {
            return bookFile(r, r.path.substring("/book/".length()).split("/"), user);
        } else if (path.startsWith("/download/") && path.endsWith(".txt")) {
            Book book = books.get(r.path.substring("/download/".length(), r.path.length() - 4));
            if (book == null || !book.isFree()) {
                return Response.text(404, "text/plain", "no such book");
            }
            StringBuilder text = new StringBuilder(book.name).append("\n").append(book.author).append("\n\n");
            for (Chapter c : book.chapters) {
                text.append(c.title).append("\n").append(c.text).append("\n\n");
            }
            return Response.text(200, "text/plain", text.toString());
        } else if (path.startsWith("/skin/") && path.endsWith(".zip")) {
            String[] skin = skins.get(r.path.substring("/skin/".length(), r.path.length() - 4));
            try {
                if (skin != null) {
                    return new Response(Files.readAllBytes(new File(skin[1]).toPath()));
                }
            } catch (IOException e) {
                // the pack's file is missing: no such skin
            }
            return Response.text(404, "text/plain", "no such skin");
        } else if (path.startsWith("/chat/")) {
            return chatHttp(path.substring("/chat/".length()), r, user);
        } else if (path.equals("/gift")) {
            return gift(user);
        } else if (path.equals("/service/bookshelfservice.aspx") && r.param("qt").equals("1001")) {
            // a book put on the shelf (加入书架, the cloud shelf's 下载): its shelf file names the book and its online reading
            Book book = books.get(r.param("bookid"));
            return book == null ? Response.text(404, "text/plain", "no such book")
                    : Response.text(200, "text/plain", book.name + "\nndaction:readonline(" + catalog(r.base(), book) + ")\n");
        }
        return Response.text(404, "text/plain", "not found");
    }

    private Response act(Request r, User user) {
        String act = r.param("act");
        switch (act) {
            case "1001":
                return reply(zoneConfig(r));
            case "6011":
                return login(r);
            case "8000":
                return reply(storePage(r));
            case "8001":
                return bookPage(r);
            case "8002":
                return reply(communityPage(r));
            case "8003":
                return reply(searchPage(r));
            case "1030":
                return reply(skinPage(r));
            case "1021":
                return reply(stylePage("", new ArrayList<>()));
            case "1019":
                return reply(menu());
            case "5003":
                return reply(searchHome());
            case "8004":
                return reply(searchFilters(r));
            case "7001":
                if (r.param("acttype").equals("sendcheckcode")) {
                    return sendCheckCode(r.param("mobile"));
                }
                break;
            default:
                break;
        }
        if (user == null) {
            return failure(10003, "请先登录");
        }
        switch (act) {
            case "1020":
                return reply(accountPage(r, user));
            case "1023":
                return reply(head().s(user.giftTaken ? "" : r.base() + "gift"));
            case "1026":
                return reply(head().s("每日签到").s("ndaction:readuserdo(" + r.base() + "Service/Api.ashx?act=7001&acttype=18,18)")
                        .s("每天签到一次，三个礼包任选其一，连续签到天数越多越好。").i(1).s("已连续签到" + user.signDays + "天"));
            case "1029":
                return reply(personalData(r, user));
            case "6015":
                return editAccount(r, user);
            case "7001":
                if (r.param("acttype").equals("18")) {
                    return reply(signIn(user, r.param("sort")));
                } else if (r.param("acttype").equals("bindphone")) {
                    return bindPhone(r, user);
                } else if (r.param("acttype").equals("34")) {
                    // the reading preference chosen after the guide
                    user.party = r.param("channel");
                    return reply(head().s("").i(1).l(0).s("").i(0).i(0));
                } else if (r.param("acttype").matches("[4568]")) {
                    return deed(r, user);
                } else if (r.param("acttype").equals("46")) {
                    // the cloud shelf's delete: the books of the ids given leave it
                    List<String> ids = List.of(r.form.getOrDefault("bookids", "").split(","));
                    user.shelf.keySet().removeIf(book -> ids.contains(book.id));
                    return reply(actionResult("删除成功", 1));
                }
                break;
            case "9002":
                return reply(myComments(r, user));
            case "1031":
                return reply(cloudShelf(r, user));
            case "9003":
                return reply(head().s("0"));
            default:
                break;
        }
        return failure(10002, "接口不能访问");
    }

    /** The common head of an act reply's data: action id, application id, next update. */
    private static Packet head() {
        return new Packet().s("").s("").i(0);
    }

    private static Response reply(Packet data) {
        Packet body = new Packet().i(10000).i(1).s("").i(6).s("").i(1).record(data).i(0).i(0);
        return new Response(new Packet().i(body.size() + 4).bytes(body).toByteArray());
    }

    private static Response failure(int result, String message) {
        Packet body = new Packet().i(result).i(1).s(message);
        return new Response(new Packet().i(body.size() + 4).bytes(body).toByteArray());
    }

    /**
     * The root config (data/root.json), as the app's codec encodes it in Base64: this server as the main address (config
     * 1), its pay and pay API addresses, and no earlier addresses.
     */
    private static Response rootConfig(Request r) {
        String json = "{\"links\":[{\"main\":" + Json.quote(r.base()) + ",\"config\":\"1\",\"key\":\"\"}],\"pay\":"
                + Json.quote(r.base()) + ",\"payapi\":" + Json.quote(r.base() + "pay/")
                + ",\"mainhistory\":[],\"payhistory\":[],\"payapihistory\":[]}";
        return Response.text(200, "text/plain", Base64.getEncoder().encodeToString(codec(json.getBytes(StandardCharsets.UTF_8))));
    }

    private Packet zoneConfig(Request r) {
        String api = r.base() + "Service/Api.ashx?";
        Packet p = head();
        String[] tags = {"searchurl," + api + "act=8003", "chatuserdetail," + r.base() + "chat/user",
                "chatblacklist," + r.base() + "chat/blacklist", "chatreport," + r.base() + "chat/report", "", "", "", ""};
        for (String tag : tags) {
            p.s(tag);
        }
        p.i(500).i(500).i(500).i(200).i(250).i(10);
        // one frame: the store, a tab of all books, then one for each category
        List<String> categories = categories();
        Packet frame = new Packet().s("书城").i(categories.size() + 1)
                .record(new Packet().s("精选").i(1).s(api + "act=8000&tab=0"));
        for (int i = 0; i < categories.size(); i++) {
            frame.record(new Packet().s(categories.get(i)).i(i + 2).s(api + "act=8000&tab=" + (i + 1)));
        }
        p.i(1).record(frame).i(0);
        for (int i = 0; i < 7; i++) {
            p.s("");
        }
        p.i(0);
        for (int i = 0; i < 8; i++) {
            p.s("");
        }
        p.s("").s(r.headers.getOrDefault("host", "localhost")).s("ndaction:readbyte(" + api + "act=8002)")
                .s(service == null ? "" : service.id + ";" + service.nickname).s("").s("");
        p.i(0).i(0).i(0).i(0).s("").i(0);
        p.s("").s("").s("").s("ndaction:newsign(" + api + "act=1026)").s("").s(api + "act=1029");
        for (int i = 0; i < 7; i++) {
            p.s("");
        }
        // the addresses in JSON: the skin page
        return p.s("{\"themehomeurl\":" + Json.quote(api + "act=1030") + "}").s("");
    }

    /** The skin page: no banners, then the catalog's skins, each with the address of its pack. */
    private Packet skinPage(Request r) {
        Packet list = new Packet().s("皮肤").i(skins.size());
        for (Map.Entry<String, String[]> skin : skins.entrySet()) {
            list.record(new Packet().s(skin.getValue()[0]).s("").s(r.base() + "skin/" + skin.getKey() + ".zip"));
        }
        return head().s("主题换肤").i(0).i(1).record(list);
    }

    private List<String> categories() {
        List<String> categories = new ArrayList<>();
        for (Book book : books.values()) {
            if (!categories.contains(book.category)) {
                categories.add(book.category);
            }
        }
        return categories;
    }

    // ---- style pages

    private static Packet stylePage(String title, List<Packet> forms) {
        Packet p = head().s(title).i(0).s("").i(forms.size());
        for (Packet form : forms) {
            p.record(form);
        }
        return p.s("");
    }

    /** A form: its style, caption and group (forms of one group show as tabs), then its items. */
    private static Packet form(int style, String caption, int group, List<Packet> items) {
        Packet f = new Packet().i(style).s(caption).s("").i(group).s("").s("").s("").i(items.size()).i(0).i(0).i(0)
                .s("").s("form" + group).s("").s("").s("").i(0).i(0).s("").i(0).s("").i(1).i(items.size()).i(items.size());
        for (Packet item : items) {
            f.record(item);
        }
        return f;
    }

    /** A text line (style 3): left text and its link, right text, introduction. */
    private static Packet line(String id, String left, String href, String right, String introduce) {
        return line(id, left, href, right, "", introduce);
    }

    /** A text line whose right text has a link of its own. */
    private static Packet line(String id, String left, String href, String right, String rightHref, String introduce) {
        return new Packet().s(id).s("").s("").s(left).s(href).s("").s(right).s(rightHref).i(0).s(introduce).i(0);
    }

    /** A book row (style 4): title, author, introduction, opening the book's page. */
    private static Packet bookRow(Book book, String base) {
        Packet p = new Packet().s(book.id).s("").s(book.author).s(book.intro).s(book.name).s("").s("").s("").s("")
                .s(book.category).s("").i(0).s("").s(detailAction(book, base)).s("").s("").s("").i(0).i(0).i(0);
        for (int i = 0; i < 7; i++) {
            p.s("");
        }
        return p.i(0).i(0).s("").i(0).s("").i(0).s("").s("").s("").s("");
    }

    private static String detailAction(Book book, String base) {
        return "ndaction:readbyte(" + base + "Service/Api.ashx?act=8001&id=" + book.id + ")";
    }

    /** The whole book's download: its file, type, name and id. */
    private static String downloadAction(Book book, String base) {
        return "ndaction:download(" + base + "download/" + book.id + ".txt,txt," + encode(book.name) + "," + book.id + ")";
    }

    private Packet storePage(Request r) {
        int tab = Integer.parseInt(r.param("tab").isEmpty() ? "0" : r.param("tab"));
        List<String> categories = categories();
        String category = tab > 0 && tab <= categories.size() ? categories.get(tab - 1) : null;
        List<Packet> rows = new ArrayList<>();
        List<Packet> freeLines = new ArrayList<>();
        for (Book book : books.values()) {
            if (category == null || category.equals(book.category)) {
                rows.add(bookRow(book, r.base()));
                if (book.isFree()) {
                    freeLines.add(line(book.id, book.name, detailAction(book, r.base()), "下载", downloadAction(book, r.base()), ""));
                }
            }
        }
        List<Packet> forms = new ArrayList<>();
        forms.add(form(4, category == null ? "精品推荐" : category, 1, rows));
        if (!freeLines.isEmpty()) {
            forms.add(form(3, "免费好书", 2, freeLines));
        }
        return stylePage(category == null ? "书城" : category, forms);
    }

    /** A book's chapter catalog; the app reads the book's id and name only after an '&'. */
    private static String catalog(String base, Book book) {
        return base + "book/" + book.id + "/catalog.ashx?qt=1007&bookid=" + book.id + "&name=" + encode(book.name);
    }

    private Response bookPage(Request r) {
        // the app addresses a book's page by its id (UrlConfig.readByteAct8001Url)
        Book book = books.get(r.param("id"));
        if (book == null) {
            return failure(10001, "没有这本书");
        }
        String base = r.base();
        long paid = book.chapters.stream().filter(c -> c.price > 0).count();
        String price = paid == 0 ? "免费" : paid + "章付费，共" + book.chapters.stream().mapToInt(c -> c.price).sum() + "书币";
        Packet detail = new Packet().s(book.id).s("").s("").s(book.name).s("作者：" + book.author)
                .s("ndaction:share(1,2,3,4,5,6,7,8,9)").s(book.id).s("0")
                .s("").s(price).s("").s("")
                .s(book.category + " · " + book.chapters.size() + "章 · " + (book.finished ? "完结" : "连载"))
                .s("").i(0).s("").s("").i(0).i(0).i(0).i(0).i(0).i(0).s("").s("").s("").s(book.intro).i(4);
        List<Packet> links = new ArrayList<>();
        String catalog = catalog(base, book);
        links.add(line(book.id + "c", "目录（共" + book.chapters.size() + "章）", "ndaction:readuserdo(" + catalog + ",9)", "", ""));
        links.add(line(book.id + "r", "在线阅读", "ndaction:readonline(" + catalog + ")", "", ""));
        links.add(line(book.id + "l", "在线听书", "ndaction:listenonline(" + catalog + ")", "", ""));
        if (book.isFree()) {
            links.add(line(book.id + "d", "下载全本", downloadAction(book, base), "", ""));
        }
        links.add(line(book.id + "a", "同作者作品：" + book.author, "ndaction:searchbook(" + encode(book.author) + ")", "", ""));
        // the readers' screens: a comment, a reward, a month ticket and, while the book is unfinished, an urge
        String act = base + "Service/Api.ashx?act=7001&bookid=" + book.id + "&id=" + book.id + "&res_type=1&acttype=";
        links.add(line(book.id + "4", "写书评", "ndaction:readuserdo(" + act + "4,4)", "", ""));
        links.add(line(book.id + "5", "打赏作者", "ndaction:readuserdo(" + act + "5,5)", "", ""));
        links.add(line(book.id + "6", "投月票", "ndaction:readuserdo(" + act + "6,6)", "", ""));
        if (!book.finished) {
            links.add(line(book.id + "8", "催更", "ndaction:readuserdo(" + act + "8,8)", "", ""));
        }
        List<Packet> forms = new ArrayList<>();
        // the page shows the book's name as its header over the detail form, which has no caption of its own
        forms.add(form(8, "", 1, List.of(detail)));
        forms.add(form(3, "阅读", 2, links));
        // the bottom bar (mock type 13): 加入书架 saves the book's shelf file, as the online reader's 加入书架 does
        String shelfFile = base + "service/bookshelfservice.aspx?qt=1001&bookid=" + book.id;
        forms.add(form(7, "", 3, List.of(new Packet().s(book.id + "s").s("").i(13).i(0).i(0).i(0).s("加入书架").s("").s("")
                .s("").s("").s("ndaction:addshelfbook(" + encode(book.name + ".qdo") + ",\"" + shelfFile + "\",," + book.id + ")")
                .s("").s(book.id))));
        return reply(stylePage(book.name, forms));
    }

    private Packet communityPage(Request r) {
        List<Packet> roomLines = new ArrayList<>();
        List<Packet> latest = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (!room.members.isEmpty()) {
                continue;
            }
            Message last = room.messages.isEmpty() ? null : room.messages.get(room.messages.size() - 1);
            roomLines.add(line(room.id, room.name, roomAction(room), room.messages.size() + "条消息",
                    last == null ? "" : nickname(last.userId) + "：" + last.content));
            for (int i = Math.max(0, room.messages.size() - 2); i < room.messages.size(); i++) {
                Message m = room.messages.get(i);
                latest.add(line(room.id + "-" + m.id, nickname(m.userId) + "：" + m.content, roomAction(room), m.time, ""));
            }
        }
        List<Packet> forms = new ArrayList<>();
        forms.add(form(3, "书友聊天室", 1, roomLines));
        forms.add(form(3, "最新发言", 2, latest));
        return stylePage("社区", forms);
    }

    private static String roomAction(Room room) {
        return "ndaction:chat(room," + room.id + "," + room.type + "," + encode(room.name) + "," + room.bookId + "," + room.type + ")";
    }

    private String nickname(String userId) {
        User user = userById(userId);
        return user == null ? "书友" + userId : user.nickname;
    }

    /** Suggestions (searchtype=recommend): matching names and authors; else the matching books. */
    private Packet searchPage(Request r) {
        String keyword = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<Book> found = found(keyword);
        // the filters chosen (each choice's address adds its parameter)
        found.removeIf(book -> !r.param("category").isEmpty() && !r.param("category").equals(book.category)
                || !r.param("state").isEmpty() && !r.param("state").equals(book.finished ? "完结" : "连载"));
        List<Packet> forms = new ArrayList<>();
        if (r.param("searchtype").equals("recommend")) {
            List<Packet> names = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Book book : found) {
                for (String name : new String[] {book.name, book.author}) {
                    if (name.toLowerCase(Locale.ROOT).contains(keyword) && seen.add(name)) {
                        names.add(line(book.id, name, "", "", ""));
                    }
                }
            }
            forms.add(form(3, "", 1, names));
        } else if (found.isEmpty()) {
            forms.add(notice("搜索结果", "没有找到相关的书", "没有找到与“" + r.param("keyword") + "”相关的书名或作者，换个关键词试试。"));
        } else {
            List<Packet> rows = new ArrayList<>();
            for (Book book : found) {
                rows.add(bookRow(book, r.base()));
            }
            forms.add(form(4, "搜索结果（" + found.size() + "本）", 1, rows));
            String filters = r.base() + "Service/Api.ashx?act=8004&KeyWord=" + encode(r.param("keyword"));
            forms.add(form(3, "", 2, List.of(line("filter", "筛选：分类、状态", "ndaction:readuserdo(" + filters + ",25)", "", ""))));
        }
        return stylePage(r.param("keyword"), forms);
    }

    /** The books whose name or author holds the keyword (lower case); none for an empty one. */
    private List<Book> found(String keyword) {
        List<Book> found = new ArrayList<>();
        for (Book book : books.values()) {
            if (!keyword.isEmpty() && (book.name.toLowerCase(Locale.ROOT).contains(keyword)
                    || book.author.toLowerCase(Locale.ROOT).contains(keyword))) {
                found.add(book);
            }
        }
        return found;
    }

    /** A message form (style 5): its caption, title and text. */
    private static Packet notice(String caption, String title, String text) {
        return form(5, caption, 1, List.of(new Packet().s("none").s("").s(title).s("").s(text).s("").i(3).i(0)));
    }

    /** The search tab's page (act=5003): the books as hot keywords, searching a name or an author; its title is the bar's hint. */
    private Packet searchHome() {
        List<Packet> keywords = new ArrayList<>();
        for (Book book : books.values()) {
            keywords.add(line(book.id, book.name, "ndaction:searchbook(" + encode(book.name) + ")", book.author,
                    "ndaction:searchbook(" + encode(book.author) + ")", ""));
        }
        return stylePage("搜索书名或作者", List.of(form(3, "热门搜索", 1, keywords)));
    }

    /** A search's filters (act=8004): the categories and states of the books it finds, each with its count. */
    private Packet searchFilters(Request r) {
        List<Book> found = found(r.param("keyword").trim().toLowerCase(Locale.ROOT));
        Map<String, Integer> categories = new LinkedHashMap<>();
        Map<String, Integer> states = new LinkedHashMap<>();
        for (Book book : found) {
            categories.merge(book.category, 1, Integer::sum);
            states.merge(book.finished ? "完结" : "连载", 1, Integer::sum);
        }
        Packet p = head().i(found.isEmpty() ? 0 : 2);
        if (!found.isEmpty()) {
            p.record(filter("分类", "category", categories)).record(filter("状态", "state", states));
        }
        return p.s("共找到" + found.size() + "本书");
    }

    /** One filter: its title, inline and single choice, its choices with their counts and addresses (the search's parameter). */
    private static Packet filter(String title, String parameter, Map<String, Integer> counts) {
        Packet filter = new Packet().s(title).i(0).i(0).i(counts.size());
        counts.forEach((name, count) -> filter.record(new Packet().s(name).s(String.valueOf(count)).s(parameter + "=" + encode(name))));
        return filter.s("");
    }

    // ---- reading

    /** A book's catalog (qt=1007, page pi of ps chapters), a free chapter's text, or a paid one refused. */
    private Response bookFile(Request r, String[] parts, User user) {
        Book book = books.get(parts[0]);
        if (book == null || parts.length < 2) {
            return Response.text(404, "text/plain", "no such book");
        }
        if (parts[1].equalsIgnoreCase("catalog.ashx")) {
            int page = Integer.parseInt(r.param("pi").isEmpty() ? "1" : r.param("pi"));
            int size = Integer.parseInt(r.param("ps").isEmpty() ? "10000" : r.param("ps"));
            int from = Math.min((page - 1) * size, book.chapters.size());
            int to = Math.min(from + size, book.chapters.size());
            String base = r.base() + "book/" + book.id + "/";
            Packet p = new Packet().s(book.id).s(base + "catalog.ashx").i(book.chapters.size()).i(to == book.chapters.size() ? 1 : 0)
                    .i(book.finished ? 1 : 0).i(to - from);
            for (Chapter c : book.chapters.subList(from, to)) {
                // a title starts with its four-digit number and a space, which the app's screens drop
                // a chapter's index is its place in the catalog from 0, as the app looks chapters up
                p.record(new Packet().s(book.id + "_" + c.index).i(c.index - 1).s(String.format("%04d ", c.index) + c.title)
                        .s(c.rawName()).i(0).s("").s(base + (c.price > 0 ? "vip/" + c.rawName() : c.fileName())).s(String.valueOf(c.price))
                        .i(c.price > 0 ? 1 : 0).i(c.text.length()).i(0).s("0"));
            }
            return reply(p);
        }
        if (parts[1].equals("vip")) {
            return Response.text(402, "text/plain", "未购买");
        }
        String name;
        try {
            byte[] bytes = Base64.getUrlDecoder().decode(parts[1]);
            name = new String(codec(bytes), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            name = "";
        }
        for (Chapter c : book.chapters) {
            if (c.rawName().equals(name)) {
                if (c.price > 0) {
                    return Response.text(402, "text/plain", "未购买");
                } else if (user != null) {
                    // the user's cloud shelf keeps the book, the chapter read last first
                    user.shelf.remove(book);
                    user.shelf.put(book, new String[] {c.title, now()});
                }
                return Response.text(200, "text/plain", c.text + "\n");
            }
        }
        return Response.text(404, "text/plain", "no such chapter");
    }

    // ---- account

    private Response login(Request r) {
        String name = r.param("username").trim();
        User user = null;
        if (r.param("issmslogin").equals("1")) {
            String code = checkCodes.get(name);
            if (code == null || !code.equals(unwrap(r.param("password")))) {
                return failure(10001, "验证码错误");
            }
            checkCodes.remove(name);
            for (User u : users.values()) {
                if (u.phone.equals(name)) {
                    user = u;
                }
            }
            if (user == null) {
                user = newUser(name, name, "书友" + name.substring(name.length() - 4));
            }
        } else if (!r.param("token").isEmpty()) {
            for (User u : users.values()) {
                if (r.param("token").equals(u.token)) {
                    user = u;
                }
            }
            if (user == null) {
                return failure(10003, "登录已过期，请重新登录");
            }
        } else if (name.isEmpty() && r.param("password").isEmpty()) {
            // no account given: the device's guest, made at its first login
            String key = "guest-" + r.param("mobilekey");
            user = users.get(key);
            if (user == null) {
                user = newUser(key, "", "");
                user.nickname = "游客" + user.id;
                user.guest = true;
            }
        } else {
            if (name.isEmpty()) {
                return failure(10001, "请输入帐号和密码");
            }
            for (User u : users.values()) {
                if (u.name.equalsIgnoreCase(name) || u.phone.equals(name)) {
                    user = u;
                }
            }
            if (user == null) {
                return failure(10001, "帐号不存在");
            }
            if (user.password == null || !user.password.equals(unwrap(r.param("password")))) {
                return failure(10001, "密码错误");
            }
        }
        String session = "S" + Long.toHexString(random.nextLong());
        sessions.put(session, user);
        user.token = Long.toHexString(random.nextLong());
        user.lastLogin = now();
        boolean newUser = user.password == null && !user.guest;
        Response response = reply(head().s(session).s(user.nickname).s(user.token).s(user.name).s("").i(user.password == null ? 0 : 1)
                .s(user.phone).i(newUser ? 1 : 0).s("").i(0).s(user.name).s(user.id).s("").s("").i(0));
        response.cookie = session;
        return response;
    }

    private User newUser(String name, String phone, String nickname) {
        User user = new User();
        user.name = name;
        user.phone = phone;
        user.nickname = nickname;
        long id = 10001;
        while (userById(String.valueOf(id)) != null) {
            id++;
        }
        user.id = String.valueOf(id);
        users.put(name, user);
        return user;
    }

    private Response sendCheckCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return reply(head().i(0).i(-1).s("手机号码不正确"));
        }
        String code = String.format("%06d", random.nextInt(1000000));
        checkCodes.put(phone, code);
        System.out.println("Text message to " + phone + ": check code " + code);
        return reply(head().i(60).i(1).s("验证码已发送"));
    }

    private Response bindPhone(Request r, User user) {
        String phone = r.param("mobilephone");
        String code = checkCodes.get(phone);
        if (code == null || !code.equals(unwrap(r.param("checkcode")))) {
            return reply(head().i(0).s("验证码错误").i(0).s("").s("").s(""));
        }
        checkCodes.remove(phone);
        user.phone = phone;
        return reply(head().i(1).s("绑定成功").i(0).s("").s("").s(""));
    }

    private Response editAccount(Request r, User user) {
        if (!r.param("oldpsw").isEmpty() && !unwrap(r.param("oldpsw")).equals(user.password)) {
            return reply(head().i(0).s("原密码错误"));
        }
        if (!r.param("newnickname").isEmpty()) {
            user.nickname = r.param("newnickname");
        }
        if (!r.param("newpsw").isEmpty()) {
            user.password = unwrap(r.param("newpsw"));
        }
        return reply(head().i(1).s("修改成功"));
    }

    /** The edit info upload: the nickname (nkname) is kept; the picture, when sent, is not. */
    private Response editInfo(Request r, User user) {
        String state = user == null ? "<code>1</code><errorList><error>请先登录</error></errorList>" : "<code>0</code>";
        if (user != null && !r.param("nkname").isEmpty()) {
            user.nickname = r.param("nkname");
        }
        return Response.text(200, "text/xml", "<root><resultState>" + state + "</resultState></root>");
    }

    /** A password or code as the app sends it: DES-encoded once or twice; each layer it has is taken off. */
    private static String unwrap(String value) {
        String v = value;
        for (String key : new String[] {"PASSWORD_KEY", "n7=7=7d"}) {
            try {
                byte[] keyBytes = new byte[8];
                byte[] given = key.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, 8));
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
                v = new String(cipher.doFinal(Base64.getDecoder().decode(v)), StandardCharsets.UTF_8);
            } catch (Exception notThisLayer) {
                // v stays as it is
            }
        }
        return v;
    }

    private Packet accountPage(Request r, User user) {
        Packet account = new Packet().l(1).s("我的账号").i(3)
                .record(new Packet().s("昵称").s(user.nickname).s("").s("").i(7))
                .record(new Packet().s("手机").s(user.phone.isEmpty() ? "未绑定" : user.phone).s("").s("").i(4))
                .record(new Packet().s("密码").s(user.password == null ? "未设置" : "已设置").s("").s("").i(5));
        Packet coins = new Packet().l(2).s("我的书币").i(3).record(new Packet().s("书币").s(String.valueOf(user.coins)).s("").s("").i(1))
                .record(new Packet().s("月票").s("本月剩余" + ticketsLeft(user) + "张").s("").s("").i(2))
                .record(new Packet().s("催更").s(user.deeds.stream().filter(d -> d.kind.equals("8")).count() + "次").s("").s("").i(3));
        Packet favorites = new Packet().l(3).s("我的收藏").i(1)
                .record(new Packet().s("收藏").s(user.favorites.size() + "个").s("").s("ndaction:favorite").i(0));
        Packet logout = new Packet().l(4).s("").i(1)
                .record(new Packet().s("退出登录").s("").s("").s("ndaction:logout(" + r.base() + "iphonenovel/Logout.aspx)").i(0));
        return head().i(4).record(account).record(coins).record(favorites).record(logout);
    }

    private Packet personalData(Request r, User user) {
        boolean signed = LocalDate.now().toString().equals(user.lastSign);
        String sign = "ndaction:newsign(" + r.base() + "Service/Api.ashx?act=1026)";
        return head().s(user.name).s(user.nickname).s("").s(String.valueOf(1 + user.signDays / 7)).s("0").s("0")
                .s(String.valueOf(user.coins)).s(String.valueOf(user.coins)).s("0").s(signed ? "1" : "0").s("").s("").s("")
                .s("").s("").s(user.id).s("").s("").s("0").s("").i(0).i(0).s(user.coins + "书币").i(1)
                .record(new Packet().l(1).s("").s("每日签到").s(signed ? "今日已签到" : "签到领书币").s(sign).i(2))
                .s("每日任务").s(user.coins + "书币").s("").i(0);
    }

    private Packet menu() {
        int messages = rooms.values().stream().mapToInt(room -> room.messages.size()).sum();
        return head().i(2)
                .record(new Packet().l(1).s("").s("聊天室").s(rooms.size() + "个聊天室，" + messages + "条消息").s("ndaction:chat(list)").i(0))
                .record(new Packet().l(2).s("").s("书友社区").s("看看书友在聊什么").s("ndaction:chat(community)").i(1));
    }

    /** Signs the user in for today: the picked gift (sort 1 to 3) of three coin gifts. */
    private Packet signIn(User user, String sort) {
        LocalDate today = LocalDate.now();
        if (today.toString().equals(user.lastSign)) {
            return head().s("今天已经签到过了").i(0).l(0).s("").i(0).i(0);
        }
        user.signDays = today.minusDays(1).toString().equals(user.lastSign) ? user.signDays + 1 : 1;
        user.lastSign = today.toString();
        int picked = sort.matches("[123]") ? Integer.parseInt(sort) : 1;
        int[] gifts = new int[3];
        for (int i = 0; i < 3; i++) {
            gifts[i] = 10 * (1 + (i + today.getDayOfYear()) % 3) + Math.min(user.signDays, 7);
        }
        user.coins += gifts[picked - 1];
        // 知道了 closes the result and reloads what the user looks at
        Packet sign = new Packet().s("知道了").s("ndaction:reload()").i(1)
                .record(new Packet().s("连续签到" + user.signDays + "天").s("").i(1).s("")).i(3);
        for (int i = 0; i < 3; i++) {
            sign.record(new Packet().s("书币").s("").i(i + 1 == picked ? 1 : 0).s("×" + gifts[i]));
        }
        sign.s("签到成功").s("已连续签到" + user.signDays + "天").i(1).s("");
        return head().s("签到成功，获得" + gifts[picked - 1] + "书币").i(1).l(gifts[picked - 1]).s("+" + gifts[picked - 1]).i(0)
                .i(1).record(sign);
    }

    private Response gift(User user) {
        if (user == null) {
            return Response.text(200, "text/html", "<html><body><p>请先登录后领取新手礼包。</p></body></html>");
        }
        String text = user.giftTaken ? "新手礼包已领取。" : "新手礼包：" + noviceCoins + "书币已放入你的账户。";
        if (!user.giftTaken) {
            user.giftTaken = true;
            user.coins += noviceCoins;
        }
        return Response.text(200, "text/html", "<html><body><h3>新手礼包</h3><p>" + text + "</p></body></html>");
    }

    // ---- a book's screens (comment, reward, month ticket, urge) and the user's records of them

    /** What a deed's post (act=7001) answers, by its acttype: 4 comment, 5 reward, 6 month ticket, 8 urge. */
    private static final Map<String, String> DONE = Map.of("4", "评论成功", "5", "打赏成功，感谢你对作者的支持", "6", "投票成功",
            "8", "催更成功，作者已收到");

    /** A book screen's post: kept as the user's deed; a reward pays its coins, a vote or an urge its month tickets. */
    private Response deed(Request r, User user) {
        Deed deed = new Deed();
        deed.kind = r.param("acttype");
        deed.book = books.get(r.param("bookid"));
        deed.content = r.form.getOrDefault("content", "");
        deed.time = now();
        String amount = deed.kind.equals("4") ? r.param("score") : deed.kind.equals("5") ? r.param("coin")
                : r.form.getOrDefault("ticketCount", "");
        deed.amount = amount.matches("\\d{1,9}") ? Integer.parseInt(amount) : 0;
        if (deed.book == null) {
            return failure(10001, "没有这本书");
        } else if (deed.kind.equals("5") && deed.amount > user.coins) {
            return reply(actionResult("书币不足，请先充值", 0));
        } else if (deed.kind.matches("[68]") && deed.amount > ticketsLeft(user)) {
            return reply(actionResult("本月的月票不够了", 0));
        }
        if (deed.kind.equals("5")) {
            user.coins -= deed.amount;
        }
        user.deeds.add(deed);
        return reply(actionResult(DONE.get(deed.kind), 1));
    }

    /** An action's result (NdActionData): its message and whether it was done. */
    private static Packet actionResult(String message, int done) {
        return head().s(message).i(done).l(0).s("").i(0).i(0);
    }

    /** The month tickets the user has left this month: the monthly ones less those voted and urged with. */
    private int ticketsLeft(User user) {
        String month = now().substring(0, 7);
        return monthlyTickets - user.deeds.stream().filter(d -> d.kind.matches("[68]") && d.time.startsWith(month))
                .mapToInt(d -> d.amount).sum();
    }

    /** The month tickets each book got this month. */
    private Map<Book, Integer> monthVotes() {
        String month = now().substring(0, 7);
        Map<Book, Integer> votes = new HashMap<>();
        for (User user : users.values()) {
            user.deeds.stream().filter(d -> d.kind.equals("6") && d.time.startsWith(month))
                    .forEach(d -> votes.merge(d.book, d.amount, Integer::sum));
        }
        return votes;
    }

    /** The reward (qt=1005), month ticket (6002) and urge (7002) screens: the user's coins or tickets, the book (resid). */
    private Response bookScreen(Request r, User user) {
        Book book = books.get(r.param("resid"));
        if (user == null) {
            return failure(10003, "请先登录");
        } else if (r.param("qt").equals("1005")) {
            // the user's name and coins, and how many users have paid a reward
            long payers = users.values().stream().filter(u -> u.deeds.stream().anyMatch(d -> d.kind.equals("5"))).count();
            return reply(new Packet().i(1).s(user.nickname).s(String.valueOf(user.coins)).s(String.valueOf(payers)).s(""));
        } else if (book == null) {
            return failure(10001, "没有这本书");
        }
        String left = String.valueOf(ticketsLeft(user));
        if (r.param("qt").equals("7002")) {
            // the urge's options: tickets, each with the words it sends
            return reply(new Packet().i(1).record(new Packet().s(book.id).s(user.id).s("期待《" + book.name + "》的下一章")
                    .s(book.name).s(user.nickname).s(left).s("").s("").s("1").s("1#作者快更新|2#等不及下一章了|3#作者加油")));
        }
        // the book's votes of the month, its place among the books and the votes it lacks to the one before it
        Map<Book, Integer> votes = monthVotes();
        int mine = votes.getOrDefault(book, 0);
        long place = 1 + votes.values().stream().filter(v -> v > mine).count();
        int before = votes.values().stream().filter(v -> v > mine).mapToInt(v -> v).min().orElse(mine);
        return reply(new Packet().i(1).record(new Packet().s(book.id).s(user.id).s("").s(book.author).s(book.name).s(user.nickname)
                .s(left).s("").s(String.valueOf(mine)).s("本月第" + place + "名").s(place == 1 ? "" : "距前一名" + (before - mine) + "票")
                .s("").s("1#好书，投你一票|2#期待后面的故事|3#值得更多人读到")));
    }

    /** The account's records, newest first, on one page: coins spent (qt=1004, the rewards), month tickets voted (1006), urges (1007). */
    private Response records(Request r, User user) {
        String kind = Map.of("1004", "5", "1006", "6", "1007", "8").get(r.param("qt"));
        List<Packet> rows = new ArrayList<>();
        for (Deed d : user.deeds) {
            String book = detailAction(d.book, r.base());
            if (d.kind.equals(kind) && r.param("pi").matches("1?")) {
                rows.add(0, kind.equals("5")
                        ? new Packet().s(d.book.id).s(d.book.name).s("打赏").s(String.valueOf(d.amount)).s(d.time).s(book).s("0")
                        : kind.equals("6") ? new Packet().s(d.book.name).s(String.valueOf(d.amount)).s("").s(d.time).s(book)
                        : new Packet().s(d.book.name).s("").s(d.content).s(d.time).s(book));
            }
        }
        Packet list = new Packet().i(1).record(new Packet().i(rows.size()).i(20).i(1).i(1)).i(rows.size());
        rows.forEach(list::record);
        return reply(new Packet().i(1).record(list));
    }

    /**
     * The user's favourites of a kind (resType): page pi of ps (qt=1003), or the one of the id (bookid) deleted (3004),
     * or all of them (3005).
     */
    private Response favorites(Request r, User user) {
        String type = r.param("restype");
        if (r.param("qt").equals("1003")) {
            List<Favorite> all = user.favorites.stream().filter(f -> f.resType.equals(type)).toList();
            int size = r.param("ps").matches("[1-9]\\d{0,3}") ? Integer.parseInt(r.param("ps")) : 20;
            int page = r.param("pi").matches("[1-9]\\d{0,3}") ? Integer.parseInt(r.param("pi")) : 1;
            List<Favorite> rows = all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size()));
            Packet list = new Packet().i(1).record(new Packet().i(all.size()).i(size).i(page).i(Math.max(1, (all.size() + size - 1) / size)))
                    .i(rows.size());
            for (Favorite f : rows) {
                list.record(new Packet().s(f.id).s(f.name).s(f.author).s(f.kind).s("")
                        .s(f.room != null ? roomAction(f.room) : detailAction(f.book, r.base())));
            }
            return reply(new Packet().i(1).record(list));
        }
        boolean all = r.param("qt").equals("3005");
        boolean removed = user.favorites.removeIf(f -> f.resType.equals(type) && (all || f.id.equals(r.param("bookid"))));
        return reply(new Packet().s(all || removed ? "1" : "没有这条收藏"));
    }

    /** The user's comments (act=9002), the newest first, each opening its book. */
    private Packet myComments(Request r, User user) {
        List<Packet> lines = new ArrayList<>();
        for (Deed d : user.deeds) {
            if (d.kind.equals("4")) {
                lines.add(0, line(d.book.id + "-" + lines.size(), "《" + d.book.name + "》", detailAction(d.book, r.base()), d.time,
                        d.content));
            }
        }
        return stylePage("我的评论", List.of(lines.isEmpty() ? notice("我的评论", "还没有评论", "在书的页面写下你的第一条书评吧。")
                : form(3, "我的评论（" + lines.size() + "条）", 1, lines)));
    }

    /** The cloud shelf (act=1031): the books the user read online, the latest first, with the chapter read last and when. */
    private Packet cloudShelf(Request r, User user) {
        List<Book> read = new ArrayList<>(user.shelf.keySet());
        Packet p = head().i(read.size());
        for (int i = read.size() - 1; i >= 0; i--) {
            String[] last = user.shelf.get(read.get(i));
            p.record(new Packet().s(read.get(i).id).s(read.get(i).name).s("").s(detailAction(read.get(i), r.base())).s(last[0])
                    .s(last[1]));
        }
        return p.s("");
    }

    // ---- update, push

    private Response update(Request r) {
        StringBuilder xml = new StringBuilder("<root><status><code>0</code></status><data><returndata>");
        if (compareVersions(appVersion, r.param("version")) > 0) {
            xml.append("<filelist><file>").append(r.base()).append("update/handyreader-").append(appVersion)
                    .append(".apk</file></filelist><content>").append(appNotes).append("</content>");
        }
        xml.append("<version>").append(appVersion).append("</version><force>0</force></returndata></data></root>");
        return Response.text(200, "text/xml", xml.toString());
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    /** The newest book after the one last pushed (id): a message telling of it, or none. */
    private Response push(Request r) {
        long last = r.param("id").matches("\\d+") ? Long.parseLong(r.param("id")) : 0;
        Book newest = null;
        for (Book book : books.values()) {
            if (book.id.matches("\\d+") && Long.parseLong(book.id) > last
                    && (newest == null || Long.parseLong(book.id) > Long.parseLong(newest.id))) {
                newest = book;
            }
        }
        if (newest == null) {
            return reply(new Packet().i(0));
        }
        return reply(new Packet().i(1).record(new Packet().l(Long.parseLong(newest.id)).s("新书上架：《" + newest.name + "》")
                .s("").s(newest.intro).i(3600)));
    }

    // ---- chat over HTTP

    private Response chatHttp(String what, Request r, User user) {
        User other = userById(r.param("userid"));
        if (user == null) {
            return failure(10003, "请先登录");
        } else if (other == null) {
            return failure(10001, "没有这个用户");
        }
        String today = LocalDate.now().toString();
        if (!today.equals(user.flowerDay)) {
            // three flowers a day to give
            user.flowerDay = today;
            user.flowersLeft = 3;
        }
        if (what.equals("user")) {
            return reply(head().s(other.nickname).s("").i(0).i(0).i(0).s(other.lastLogin.isEmpty() ? "很久以前" : other.lastLogin)
                    .i(user.flowersLeft).i(other.flowers).s("").s(r.base() + "chat/flower?userid=" + other.id).i(1)
                    .record(new Packet().i(1).s("鲜花").s("每天3朵").i(user.flowersLeft).i(0).s("").i(0).s("").s("今天的鲜花已经送完了"))
                    .s("").s("").s("").i(user.blacklist.contains(other.id) ? 1 : 0).i(0).i(0).i(0).s(""));
        } else if (what.equals("flower")) {
            if (user.flowersLeft == 0) {
                return reply(new Packet().s("今天的鲜花已经送完了"));
            }
            user.flowersLeft--;
            other.flowers++;
            return reply(new Packet().s("1"));
        } else if (what.equals("blacklist")) {
            if (r.param("isblack").equals("1")) {
                user.blacklist.add(other.id);
            } else {
                user.blacklist.remove(other.id);
            }
            return reply(new Packet().s("1"));
        } else if (what.equals("report")) {
            System.out.println(user.name + " reports " + other.name + ": " + r.param("reason"));
            return reply(new Packet().s("1"));
        }
        return Response.text(404, "text/plain", "not found");
    }

    // ---- the chat socket

    final class ChatConnection {
        final Socket socket;
        User user;
        final Set<String> entered = new HashSet<>();

        ChatConnection(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String json) {
            try {
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                ByteBuffer packet = ByteBuffer.allocate(48 + body.length).order(ByteOrder.LITTLE_ENDIAN);
                packet.putInt(0, CHAT_MAGIC).putInt(4, body.length).putInt(44, CHAT_KEY);
                packet.position(48);
                packet.put(body);
                socket.getOutputStream().write(packet.array());
                socket.getOutputStream().flush();
            } catch (IOException e) {
                // the client left
            }
        }
    }

    /** Packets of a 48-byte little-endian head (body length at 4, encoded at 13, gzipped at 14) and a JSON body. */
    private void serveChat(ChatConnection chat, InputStream in) throws IOException {
        chats.add(chat);
        try (Socket s = chat.socket) {
            while (true) {
                byte[] head = in.readNBytes(48);
                if (head.length < 48) {
                    return;
                }
                ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                byte[] body = in.readNBytes(header.getInt(4));
                if (head[13] == 1) {
                    body = codec(body);
                }
                if (head[14] == 1) {
                    body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
                }
                Map<String, Object> request = Json.parseObject(new String(body, StandardCharsets.UTF_8));
                String reply;
                synchronized (this) {
                    reply = chatAction(chat, request);
                }
                if (reply != null) {
                    chat.send(reply);
                }
            }
        } finally {
            chats.remove(chat);
        }
    }

    /** The app's codec of chat bodies and free chapter names (the same both ways): each byte with a key byte of its position. */
    private static byte[] codec(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ CODEC_KEY[i % CODEC_KEY.length] ^ (i * 31));
        }
        return out;
    }

    private String chatAction(ChatConnection chat, Map<String, Object> request) {
        int action = ((Number) request.get("actionid")).intValue();
        String roomId = String.valueOf(request.getOrDefault("roomid", ""));
        Room room = rooms.get(roomId);
        if (action == 10001) {
            chat.user = sessions.get(String.valueOf(request.get("sessionid")));
            return chat.user == null ? refusal(10001, roomId, "", "请先登录") : null;
        } else if (action == 10002) {
            return null;
        } else if (action == 10007) {
            // a book's room, for anyone
            String bookId = String.valueOf(request.get("resid"));
            for (Room r : rooms.values()) {
                if (r.bookId.equals(bookId)) {
                    return "{\"actionid\":20006,\"resid\":" + bookId + ",\"roomid\":" + Json.quote(r.id) + ",\"roomname\":"
                            + Json.quote(r.name) + ",\"usercount\":" + usersOf(r).size() + ",\"unreadmessagecount\":0}";
                }
            }
            return null;
        } else if (chat.user == null) {
            return refusal(action, roomId, String.valueOf(request.getOrDefault("sendtag", "")), "请先登录");
        } else if (action == 10009 || action == 10017) {
            // the room list (20004), or the rooms a book can be shared to (20017)
            StringBuilder list = new StringBuilder("{\"actionid\":" + (action == 10009 ? 20004 : 20017) + ",\"chatinfos\":[");
            for (Room r : rooms.values()) {
                if (!r.members.isEmpty() && !r.members.contains(chat.user.id)) {
                    continue;
                }
                long unread = unread(r, chat.user);
                list.append(list.charAt(list.length() - 1) == '[' ? "" : ",").append("{\"roomid\":").append(Json.quote(r.id))
                        .append(",\"roomname\":").append(Json.quote(roomName(r, chat.user))).append(",\"resid\":")
                        .append(r.bookId.isEmpty() ? "0" : r.bookId).append(",\"roomtype\":").append(r.type)
                        .append(",\"unreadmessagecount\":").append(unread).append('}');
            }
            return list.append("]}").toString();
        } else if (action == 10014) {
            // the shelf's and community's refresh (20007): the user's unread messages
            long unread = 0;
            for (Room r : rooms.values()) {
                unread += r.members.isEmpty() || r.members.contains(chat.user.id) ? unread(r, chat.user) : 0;
            }
            return "{\"actionid\":20007,\"unreadmessagecount\":" + unread + ",\"hasunreadinfo\":" + (unread > 0 ? 1 : 0)
                    + ",\"redpackagecount\":0}";
        } else if (action == 10010) {
            // the private room of the two users (20009), opened at the first request
            User other = userById(String.valueOf(request.get("userid")));
            if (other == null || other == chat.user) {
                return refusal(action, roomId, "", "没有这个用户");
            }
            String id = chat.user.id.compareTo(other.id) < 0 ? chat.user.id + other.id : other.id + chat.user.id;
            Room privateRoom = rooms.get(id);
            if (privateRoom == null) {
                privateRoom = new Room();
                privateRoom.id = id;
                privateRoom.type = 1;
                privateRoom.bookId = "";
                privateRoom.members.add(chat.user.id);
                privateRoom.members.add(other.id);
                rooms.put(id, privateRoom);
            }
            return "{\"actionid\":20009,\"roomid\":" + Json.quote(id) + ",\"roomtype\":1,\"userid\":" + other.id
                    + ",\"username\":" + Json.quote(other.nickname) + "}";
        } else if (room == null || !room.members.isEmpty() && !room.members.contains(chat.user.id)) {
            return action == 10008 ? null : refusal(action, roomId, "", "聊天室不存在");
        } else if (action == 10003 || action == 10005) {
            chat.entered.add(room.id);
            return roomInfo(chat, room, action, room.messages.size(), false);
        } else if (action == 10011) {
            long before = ((Number) request.getOrDefault("messageid", 0)).longValue();
            int end = 0;
            while (end < room.messages.size() && room.messages.get(end).id < before) {
                end++;
            }
            return roomInfo(chat, room, action, end, true);
        } else if (action == 10008) {
            chat.entered.remove(room.id);
            return null;
        } else if (action == 10006 || action == 10018) {
            // a text, or a book shared with the user's words (its card, then the share's result: 20018)
            Book book = action == 10018 ? books.get(String.valueOf(request.get("bookid"))) : null;
            if (action == 10018 && book == null) {
                return "{\"actionid\":20018,\"roomid\":" + Json.quote(room.id) + ",\"issucceed\":false,\"messageid\":0,"
                        + "\"message\":\"没有这本书\"}";
            }
            Message m = message(chat.user.id, now(), String.valueOf(request.get(action == 10006 ? "message" : "sharemsg")));
            m.book = book;
            room.messages.add(m);
            chat.user.lastSeen.put(room.id, m.id);
            for (ChatConnection other : chats) {
                if (other != chat && other.entered.contains(room.id)) {
                    other.send("{\"actionid\":20001,\"roomid\":" + Json.quote(room.id) + "}");
                }
            }
            String sent = "{\"actionid\":20008,\"roomid\":" + Json.quote(room.id) + ",\"sendtag\":"
                    + Json.quote(String.valueOf(request.getOrDefault("sendtag", ""))) + ",\"statuscode\":0,\"statusmessage\":\"\","
                    + messageJson(m).substring(1);
            if (book == null) {
                return sent;
            }
            chat.send(sent);
            return "{\"actionid\":20018,\"roomid\":" + Json.quote(room.id) + ",\"issucceed\":true,\"messageid\":" + m.id
                    + ",\"message\":\"\"}";
        } else if (action == 10016) {
            // a page of the room's users (20015)
            List<String> ids = new ArrayList<>(usersOf(room));
            int start = Math.min(ids.size(), ((Number) request.getOrDefault("startindex", 0)).intValue());
            int end = Math.min(ids.size(), start + ((Number) request.getOrDefault("count", 20)).intValue());
            StringBuilder json = new StringBuilder("{\"actionid\":20015,\"roomid\":").append(Json.quote(room.id))
                    .append(",\"users\":[");
            for (String id : ids.subList(start, end)) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"userid\":").append(id)
                        .append(",\"username\":").append(Json.quote(nickname(id))).append(",\"userpictureurl\":\"\"}");
            }
            return json.append("]}").toString();
        }
        return null;
    }

    /** The room's messages that others sent since the user last saw it. */
    private static long unread(Room room, User user) {
        long seen = user.lastSeen.getOrDefault(room.id, 0L);
        return room.messages.stream().filter(m -> m.id > seen && !m.userId.equals(user.id)).count();
    }

    /** A message's fields as the app reads them; a shared book comes as its card (mode 3). */
    private String messageJson(Message m) {
        StringBuilder json = new StringBuilder("{\"messageid\":").append(m.id).append(",\"userid\":").append(m.userId)
                .append(",\"content\":").append(Json.quote(m.content)).append(",\"sendtime\":").append(Json.quote(m.time))
                .append(",\"messagemode\":").append(m.book == null ? 0 : 3).append(",\"attachment\":[");
        if (m.book != null) {
            json.append("{\"resname\":").append(Json.quote(m.book.name)).append(",\"resimg\":\"\",\"author\":")
                    .append(Json.quote(m.book.author)).append(",\"href\":")
                    .append(Json.quote(detailAction(m.book, "http://localhost:" + getPort() + "/")))
                    .append(",\"introduce\":").append(Json.quote(m.book.intro)).append('}');
        }
        return json.append("]}").toString();
    }

    /** A private room is named after its other user. */
    private String roomName(Room room, User user) {
        for (String id : room.members) {
            if (!id.equals(user.id)) {
                return nickname(id);
            }
        }
        return room.name;
    }

    /** A refused request (20011): the request's action and room, and the message shown. */
    private static String refusal(int action, String roomId, String sendTag, String message) {
        return "{\"actionid\":20011,\"orginactionid\":" + action + ",\"roomid\":" + Json.quote(roomId) + ",\"clientsign1\":"
                + Json.quote(roomId) + ",\"clientsign2\":" + Json.quote(sendTag) + ",\"message\":" + Json.quote(message) + "}";
    }

    private Set<String> usersOf(Room room) {
        Set<String> ids = new LinkedHashSet<>();
        room.messages.forEach(m -> ids.add(m.userId));
        for (ChatConnection c : chats) {
            if (c.user != null && c.entered.contains(room.id)) {
                ids.add(c.user.id);
            }
        }
        return ids;
    }

    /** The room's users and up to 20 messages before index end (20003). */
    private String roomInfo(ChatConnection chat, Room room, int action, int end, boolean older) {
        int start = Math.max(0, end - 20);
        StringBuilder json = new StringBuilder("{\"actionid\":20003,\"roomid\":").append(Json.quote(room.id))
                .append(",\"orginactionid\":").append(action).append(",\"isshowmore\":").append(start > 0 ? 1 : 0)
                .append(",\"refermeuserid\":0,\"refermeusername\":\"\",\"refermemessageid\":0,\"users\":[");
        Set<String> ids = usersOf(room);
        ids.add(chat.user.id);
        for (String id : ids) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"userid\":").append(id)
                    .append(",\"username\":").append(Json.quote(nickname(id))).append(",\"iscurrentuser\":")
                    .append(id.equals(chat.user.id) ? 1 : 0).append(",\"islooker\":0}");
        }
        json.append("],\"usercount\":").append(ids.size()).append(",\"messages\":[");
        for (Message m : room.messages.subList(start, end)) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(messageJson(m));
        }
        if (!older && !room.messages.isEmpty()) {
            chat.user.lastSeen.put(room.id, room.messages.get(room.messages.size() - 1).id);
        }
        return json.append("]}").toString();
    }

    // ---- formats

    /** The app's binary packet: little-endian ints, strings as length and UTF-8, length-prefixed records. */
    static final class Packet {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Packet i(int v) {
            for (int k = 0; k < 4; k++) {
                out.write(v >>> (8 * k));
            }
            return this;
        }

        Packet l(long v) {
            for (int k = 0; k < 8; k++) {
                out.write((int) (v >>> (8 * k)));
            }
            return this;
        }

        Packet s(String v) {
            byte[] b = v.getBytes(StandardCharsets.UTF_8);
            i(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        /** A record: its length (counting the length itself), then its fields. */
        Packet record(Packet inner) {
            i(inner.size() + 4);
            return bytes(inner);
        }

        Packet bytes(Packet inner) {
            out.write(inner.out.toByteArray(), 0, inner.size());
            return this;
        }

        int size() {
            return out.size();
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }

    /** The little JSON the chat needs: objects, arrays, strings, numbers, true, false, null. */
    static final class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> parseObject(String text) {
            return (Map<String, Object>) new Json(text).value();
        }

        static String quote(String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else if (c < 0x20) {
                    b.append(String.format("\\u%04x", (int) c));
                } else {
                    b.append(c);
                }
            }
            return b.append('"').toString();
        }

        private char next() {
            while (Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return text.charAt(pos);
        }

        private Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                while (next() != '}') {
                    String key = (String) value();
                    next();
                    pos++;
                    map.put(key, value());
                    if (next() == ',') {
                        pos++;
                    }
                }
                pos++;
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                while (next() != ']') {
                    list.add(value());
                    if (next() == ',') {
                        pos++;
                    }
                }
                pos++;
                return list;
            } else if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (pos++; text.charAt(pos) != '"'; pos++) {
                    char ch = text.charAt(pos);
                    if (ch == '\\') {
                        char e = text.charAt(++pos);
                        if (e == 'u') {
                            b.append((char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16));
                            pos += 4;
                        } else {
                            b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                        }
                    } else {
                        b.append(ch);
                    }
                }
                pos++;
                return b.toString();
            }
            int start = pos;
            while (pos < text.length() && ",}] \n\r\t".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            } else if (word.equals("null")) {
                return null;
            }
            return word.contains(".") || word.contains("e") || word.contains("E") ? (Object) Double.valueOf(word)
                    : (Object) Long.valueOf(word);
        }
    }
}
