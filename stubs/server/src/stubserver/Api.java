// Stands in for the app's server: the state and the answers of the stub REST server (StubServer),
// one table of routes, one line of registration per path the app calls.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {

    static class Part {
        String name;
        String fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static class Call {
        JsonNode body;
        Map<String, Part> parts = new HashMap<>();
        String sid;
        Account user;
        List<String> setCookies = new ArrayList<>();
    }

    static class Account {
        ObjectNode profile;
        String password;
        BigDecimal credit;
        /** The plan of a paid subscription: billing takes no payment here, so only tests give one. */
        JsonNode plan;
        final Map<Long, ObjectNode> library = new LinkedHashMap<>();
        final List<ObjectNode> playlists = new ArrayList<>();
        final List<ObjectNode> buckets = new ArrayList<>();
        final Map<String, ObjectNode> devices = new LinkedHashMap<>();
        final List<ObjectNode> filters = new ArrayList<>();
        final List<ObjectNode> wallets = new ArrayList<>();
        final Map<String, Integer> rewardsClaimed = new HashMap<>();
        double rewardedEmu;
        final List<JsonNode> plays = new ArrayList<>();
        byte[] avatar;
        int avatarVersion;
    }

    interface Handler {
        ObjectNode apply(Call c) throws Exception;
    }

    static final int DEVICE_LIMIT = 5;
    static final int PLAYLIST_LIMIT = 100;
    static final int PLAYLIST_TRACK_LIMIT = 1000;
    static final int BUCKET_LIMIT = 20;
    static final int CLOUD_TRACK_LIMIT = 1000;
    static final long DAY = 24L * 3600 * 1000;

    final ObjectMapper mapper = new ObjectMapper();
    private final String base;
    private final Path home;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> closed = new HashMap<>();
    private final Map<String, ObjectNode> genres = new LinkedHashMap<>();
    private final Map<Long, ObjectNode> labels = new LinkedHashMap<>();
    private final Map<String, ObjectNode> artists = new LinkedHashMap<>();
    private final Map<Long, ObjectNode> releases = new LinkedHashMap<>();
    private final Map<Long, ObjectNode> tracks = new LinkedHashMap<>();
    private final List<ObjectNode> sections = new ArrayList<>();
    private final List<ObjectNode> plans = new ArrayList<>();
    private final List<ObjectNode> boosters = new ArrayList<>();
    private final List<ObjectNode> reviews = new ArrayList<>();
    private final List<ObjectNode> rewards = new ArrayList<>();
    private final List<JsonNode> activityLog = new ArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> sessionDevices = new HashMap<>();
    private final Map<Long, byte[]> uploads = new HashMap<>();
    private final String secret = UUID.randomUUID().toString();
    private long dailyTrack;
    /** Whether extra credit is on promotion (the seed's boosterPromotion): the Featured banner and the on-sale labels show then. */
    private boolean boosterPromotion;
    private long nextId = 500000;

    Api(String base, Path home) throws IOException {
        this.base = base;
        this.home = home;
        load(mapper.readTree(home.resolve("data/seed.json").toFile()));
        routes();
    }

    byte[] file(String name) throws IOException {
        return Files.readAllBytes(home.resolve("files").resolve(name));
    }

    private void load(JsonNode seed) {
        for (JsonNode g : seed.path("genres")) {
            genres.put(g.path("id").asText(), (ObjectNode) g.deepCopy());
        }
        for (JsonNode l : seed.path("labels")) {
            ObjectNode label = l.deepCopy();
            label.put("logoUrl", base + "/eMusic/image/label?id=" + l.path("id").asLong());
            labels.put(l.path("id").asLong(), label);
        }
        for (JsonNode a : seed.path("artists")) {
            ObjectNode artist = a.deepCopy();
            artist.put("imageUrl", base + "/eMusic/image/artist?id=" + a.path("id").asText());
            artists.put(a.path("id").asText(), artist);
        }
        for (JsonNode r : seed.path("releases")) {
            ObjectNode rel = r.deepCopy();
            JsonNode seedTracks = rel.remove("tracks");
            long id = rel.path("id").asLong();
            ObjectNode artist = artists.get(rel.path("_artist").asText());
            rel.set("artist", artist);
            rel.put("artistAppearsAs", artist.path("name").asText());
            rel.set("label", labels.get(rel.path("_label").asLong()));
            ArrayNode genreList = rel.putArray("genreList");
            rel.path("_genres").forEach(g -> genreList.add(genres.get(g.asText())));
            long released = date(rel.path("releaseDate").asText());
            rel.put("releaseDate", released);
            rel.put("year", LocalDate.parse(r.path("releaseDate").asText()).getYear());
            rel.put("dateAdded", date(rel.path("dateAdded").asText()));
            rel.put("coverUrl", base + "/eMusic/image/cover?id=" + id);
            rel.put("providerType", "SEVENDIGITAL");
            rel.put("providerReleaseId", id);
            rel.set("pricingMap", pricing(rel));
            rel.set("detailedPricingMap", pricing(rel));
            rel.put("onSale", rel.path("pricingMap").path("SD").path("onSale").asBoolean());
            rel.put("purchasable", r.path("purchasable").asBoolean(true));
            ArrayNode ids = rel.putArray("_tracks");
            int number = 0;
            int duration = 0;
            for (JsonNode t : seedTracks) {
                ObjectNode track = t.deepCopy();
                long trackId = track.path("id").asLong();
                track.put("trackNumber", t.path("trackNumber").asInt(++number));
                track.put("discNumber", t.path("discNumber").asInt(1));
                track.set("artist", artist);
                track.put("artistAppearsAs", artist.path("name").asText());
                track.put("providerType", "SEVENDIGITAL");
                track.put("providerReleaseId", id);
                track.put("coverUrl", base + "/eMusic/image/cover?id=" + id);
                track.put("sampleUrl", base + "/eMusic/sample/" + trackId + ".wav");
                track.set("pricingMap", pricing(track));
                track.put("purchasable", true);
                track.put("explicitContent", rel.path("explicitContent").asBoolean());
                track.put("dateAdded", rel.path("dateAdded").asLong());
                track.put("purchases", track.path("_popularity").asInt());
                track.put("_release", id);
                duration += track.path("durationInSeconds").asInt();
                tracks.put(trackId, track);
                ids.add(trackId);
            }
            rel.put("trackCount", ids.size());
            rel.put("durationInSeconds", duration);
            releases.put(id, rel);
        }
        for (JsonNode r : seed.path("reviews")) {
            ObjectNode review = r.deepCopy();
            review.put("creationDate", date(review.path("creationDate").asText()));
            review.put("avatarUrl", base + "/eMusic/image/avatar?user=");
            review.putObject("_votes");
            review.putObject("_flags");
            reviews.add(review);
        }
        for (JsonNode s : seed.path("sections")) {
            sections.add((ObjectNode) s.deepCopy());
        }
        for (JsonNode r : seed.path("rewards")) {
            ObjectNode reward = r.deepCopy();
            reward.put("startDate", date(r.path("startDate").asText())).put("endDate", date(r.path("endDate").asText()));
            rewards.add(reward);
        }
        dailyTrack = seed.path("dailyDownload").path("_track").asLong();
        boosterPromotion = seed.path("boosterPromotion").asBoolean();
        seed.path("plans").forEach(p -> plans.add((ObjectNode) p.deepCopy()));
        seed.path("boosters").forEach(p -> boosters.add((ObjectNode) p.deepCopy()));
        for (JsonNode u : seed.path("users")) {
            ObjectNode profile = u.deepCopy();
            Account a = account(profile.path("email").asText(), (String) null, profile.path("fullName").asText());
            a.profile.setAll(profile);
            a.password = profile.path("_password").asText();
            a.credit = new BigDecimal(profile.path("_credit").asText("0.00"));
            profile.path("_wallets").forEach(w -> a.wallets.add((ObjectNode) w.deepCopy()));
        }
    }

    private static long date(String text) {
        return LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** When a plan holder's credit renews: a billing cycle after the subscription began, the first such date still to come. */
    private static long renewal(Account account) {
        java.time.ZonedDateTime renewal = java.time.Instant.ofEpochMilli(account.profile.path("creationDate").asLong()).atZone(ZoneOffset.UTC);
        boolean yearly = account.plan.path("billingCycleUnitType").asText().equals("YEARLY");
        while (!renewal.toInstant().isAfter(java.time.Instant.now())) {
            renewal = yearly ? renewal.plusYears(1) : renewal.plusMonths(1);
        }
        return renewal.toInstant().toEpochMilli();
    }

    /** An item's prices: its price, and the higher list price (a seed's _listPrice) struck out while it is on sale. */
    private ObjectNode pricing(JsonNode item) {
        String price = item.path("_price").asText();
        String listPrice = item.path("_listPrice").asText(price);
        boolean onSale = new BigDecimal(listPrice).compareTo(new BigDecimal(price)) > 0;
        ObjectNode p = mapper.createObjectNode();
        p.put("price", price).put("memberPrice", price).put("nonMemberPrice", price).put("strikeOutPrice", listPrice);
        ObjectNode sd = mapper.createObjectNode();
        sd.put("formatId", 1).put("packageId", 1).put("formatDescription", "MP3 320").put("memberPrice", price)
                .put("nonMemberPrice", price).put("currency", "USD").put("onSale", onSale);
        sd.set("regularPrice", p);
        sd.set("effectivePrice", p.deepCopy());
        sd.set("displayPrice", p.deepCopy());
        ObjectNode map = mapper.createObjectNode();
        map.set("SD", sd);
        return map;
    }

    private Account account(String email, String password, String fullName) {
        Account a = new Account();
        a.password = password;
        a.credit = BigDecimal.ZERO;
        a.profile = mapper.createObjectNode();
        a.profile.put("email", email).put("fullName", fullName).put("snid", "u-" + (++nextId)).put("countryCode", "US")
                .put("optInToMarketingEmails", false).put("agreedToTerms", true).put("creationDate", System.currentTimeMillis());
        accounts.put(email.toLowerCase(), a);
        return a;
    }

    ObjectNode ok() {
        ObjectNode n = mapper.createObjectNode();
        return n.put("responseStatus", "SUCCESS").put("responseText", "SUCCESS");
    }

    ObjectNode fail(String text) {
        ObjectNode n = mapper.createObjectNode();
        return n.put("responseStatus", "FAILED").put("responseText", text);
    }

    JsonNode out(JsonNode node) {
        if (node.isObject()) {
            ObjectNode copy = mapper.createObjectNode();
            node.fields().forEachRemaining(e -> {
                if (!e.getKey().startsWith("_")) {
                    copy.set(e.getKey(), out(e.getValue()));
                }
            });
            return copy;
        }
        if (node.isArray()) {
            ArrayNode copy = mapper.createArrayNode();
            node.forEach(n -> copy.add(out(n)));
            return copy;
        }
        return node;
    }

    synchronized ObjectNode handle(String path, Call c) throws Exception {
        Handler h = open.get(path);
        c.user = c.sid == null ? null : sessions.get(c.sid);
        if (h == null) {
            h = closed.get(path);
            if (h != null && c.user == null) {
                return fail("NO_SESSION");
            }
        }
        return h == null ? null : h.apply(c);
    }

    private void open(String path, Handler h) {
        open.put(path, h);
    }

    private void route(String path, Handler h) {
        closed.put(path, h);
    }

    private static JsonNode arg(JsonNode body, String... names) {
        for (String n : names) {
            if (body.hasNonNull(n)) {
                return body.get(n);
            }
        }
        return body.size() == 1 && !body.elements().next().isContainerNode() ? body.elements().next() : com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    private static String text(JsonNode body, String... names) {
        JsonNode n = arg(body, names);
        return n.isMissingNode() || n.isNull() ? null : n.asText();
    }

    private static String part(Call c, String name) {
        Part p = c.parts.get(name);
        return p == null ? null : p.text();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private ObjectNode list(ObjectNode answer, String field, List<? extends JsonNode> items) {
        answer.putArray(field).addAll(items);
        return answer;
    }

    private static <T> List<T> page(List<T> items, JsonNode pagination) {
        int size = pagination.path("pageSize").asInt(0);
        if (size <= 0) {
            return items;
        }
        int from = Math.max(pagination.path("pageNumber").asInt(1) - 1, 0) * size;
        return from >= items.size() ? new ArrayList<>() : new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    private static JsonNode find(JsonNode n, String field) {
        for (JsonNode at : new JsonNode[]{n, n.path("userTrack"), n.path("track"), n.path("release"), n.path("track").path("release"),
                n.path("userTrack").path("track"), n.path("artist")}) {
            if (at.has(field)) {
                return at.get(field);
            }
        }
        return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable key(JsonNode n, String sortField) {
        JsonNode v;
        switch (sortField) {
            case "RELEASE_DATE": v = find(n, "releaseDate"); break;
            case "DATE_ADDED": v = find(n, "creationDate").isMissingNode() ? find(n, "dateAdded") : find(n, "creationDate"); break;
            case "DATE_UPDATED": v = find(n, "updateDate").isMissingNode() ? find(n, "_updateDate") : find(n, "updateDate"); break;
            case "TITLE": case "NAME": v = find(n, "title").isMissingNode() ? find(n, "name") : find(n, "title"); break;
            case "ALBUM_TITLE": v = n.has("release") || n.path("track").has("release") ? find(n.has("release") ? n.get("release") : n.path("track").path("release"), "title") : find(n, "title"); break;
            case "ARTIST_NAME": v = find(n, "artist").isMissingNode() ? find(n, "name") : find(n, "artist").path("name"); break;
            case "SEQUENCE": v = find(n, "sequence"); break;
            default: v = find(n, "_popularity");
        }
        return v.isNumber() ? (Comparable) Double.valueOf(v.asDouble()) : v.isMissingNode() || v.isNull() ? null : v.asText().toLowerCase();
    }

    @SuppressWarnings("unchecked")
    private static <T extends JsonNode> List<T> sort(List<T> items, JsonNode pagination, String defaultField) {
        String field = pagination.path("sortField").asText(defaultField);
        boolean descending = pagination.has("sortField") ? pagination.path("descending").asBoolean(false)
                : java.util.Arrays.asList("RELEVANCE", "POPULARITY", "RELEASE_DATE", "DATE_ADDED", "DATE_UPDATED").contains(field);
        List<T> sorted = new ArrayList<>(items);
        if ("RANDOM".equals(field)) {
            Collections.shuffle(sorted);
            return sorted;
        }
        Comparator<T> cmp = Comparator.comparing(n -> key(n, field), Comparator.nullsLast(Comparator.naturalOrder()));
        sorted.sort(descending ? cmp.reversed() : cmp);
        return sorted;
    }

    private <T extends JsonNode> List<T> sortPage(List<T> items, JsonNode pagination, String defaultField) {
        return page(sort(items, pagination, defaultField), pagination);
    }

    private ObjectNode rating(ObjectNode rel) {
        List<ObjectNode> rs = reviews.stream().filter(r -> r.path("_release").asLong() == rel.path("id").asLong()
                && !r.path("takenDown").asBoolean()).collect(Collectors.toList());
        double avg = rs.stream().mapToDouble(r -> r.path("rating").asDouble()).average().orElse(0);
        rel.put("numberOfRatings", rs.size());
        if (!rs.isEmpty()) {
            rel.put("rating", (float) avg).put("ratingRounded", Math.round(avg * 2) / 2.0f);
        }
        return rel;
    }

    private ObjectNode release(long id, Account a) {
        ObjectNode rel = releases.get(id).deepCopy();
        rel.put("releaseOwned", a != null && ownsRelease(a, id));
        return rating(rel);
    }

    private ObjectNode track(long id, Account a) {
        ObjectNode t = tracks.get(id).deepCopy();
        t.set("release", release(t.path("_release").asLong(), a));
        t.put("trackOwned", a != null && owned(a, id) != null);
        t.put("dailyDownload", id == dailyTrack);
        return t;
    }

    private List<ObjectNode> releasesOf(List<Long> ids, Account a) {
        return ids.stream().map(id -> release(id, a)).collect(Collectors.toList());
    }

    private boolean matches(ObjectNode rel, JsonNode f) {
        if (f.isMissingNode() || f.isNull()) {
            return true;
        }
        List<String> genreIds = new ArrayList<>();
        f.path("genreIdList").forEach(g -> genreIds.add(g.asText()));
        if (!genreIds.isEmpty()) {
            boolean any = false;
            for (JsonNode g : rel.path("_genres")) {
                any |= genreIds.contains(g.asText());
            }
            if (!any) {
                return false;
            }
        }
        int year = rel.path("year").asInt();
        if (f.path("decadeList").size() > 0 && !contains(f.path("decadeList"), year / 10 * 10)) {
            return false;
        }
        if (f.path("yearList").size() > 0 && !contains(f.path("yearList"), year)) {
            return false;
        }
        String type = f.path("releaseType").asText("");
        if (type.equals("ALBUM") && !rel.path("type").asText().equals("RELEASE") || type.equals("SINGLE") && !rel.path("type").asText().equals("SINGLE")) {
            return false;
        }
        if (f.path("minReleaseRating").asInt(0) > 0 && rating(rel.deepCopy()).path("rating").asDouble(0) < f.path("minReleaseRating").asInt()) {
            return false;
        }
        for (JsonNode feature : f.path("featureFilterList")) {
            if (!feature.asText().equals("EDITORS_PICKS") || sections.stream().noneMatch(s -> s.toString().contains("\"_release\":" + rel.path("id").asLong()))) {
                return false;
            }
        }
        long since = Map.of("TODAY", DAY, "THIS_WEEK", 7 * DAY, "THIS_MONTH", 31 * DAY, "THIS_YEAR", 366 * DAY)
                .getOrDefault(f.path("dateAddedFilter").asText(""), 0L);
        return since == 0 || rel.path("dateAdded").asLong() >= System.currentTimeMillis() - since;
    }

    private static boolean contains(JsonNode array, int value) {
        for (JsonNode n : array) {
            if (n.asInt() == value) {
                return true;
            }
        }
        return false;
    }

    private List<Long> catalogReleases(JsonNode b) {
        String artist = text(b, "artistId");
        long label = b.path("labelId").asLong(0);
        long excluded = b.path("excludedReleaseId").asLong(0);
        return releases.values().stream().filter(r -> (artist == null || r.path("_artist").asText().equals(artist))
                && (label == 0 || r.path("_label").asLong() == label) && r.path("id").asLong() != excluded
                && matches(r, b.path("filters"))).map(r -> r.path("id").asLong()).collect(Collectors.toList());
    }

    private List<ObjectNode> catalogTracks(JsonNode b, Account a) {
        long release = b.path("releaseId").asLong(0);
        return catalogReleases(b).stream().filter(id -> release == 0 || id == release)
                .flatMap(id -> stream(releases.get(id).path("_tracks"))).map(t -> track(t.asLong(), a)).collect(Collectors.toList());
    }

    private static java.util.stream.Stream<JsonNode> stream(JsonNode array) {
        List<JsonNode> l = new ArrayList<>();
        array.forEach(l::add);
        return l.stream();
    }

    private void search(String text, boolean anyWord, Map<String, List<ObjectNode>> out, Account a) {
        String[] words = text == null ? new String[0] : text.toLowerCase().trim().split("\\s+");
        Predicate<String> hit = s -> {
            String h = s.toLowerCase();
            boolean all = true;
            boolean any = false;
            for (String w : words) {
                all &= h.contains(w);
                any |= h.contains(w);
            }
            return anyWord ? any : all;
        };
        out.put("releaseList", releases.values().stream().filter(r -> hit.test(r.path("title").asText() + " " + r.path("artist").path("name").asText()
                + " " + r.path("label").path("name").asText())).map(r -> release(r.path("id").asLong(), a)).collect(Collectors.toList()));
        out.put("trackList", tracks.values().stream().filter(t -> hit.test(t.path("title").asText() + " " + t.path("artist").path("name").asText()))
                .map(t -> track(t.path("id").asLong(), a)).collect(Collectors.toList()));
        out.put("artistList", artists.values().stream().filter(r -> hit.test(r.path("name").asText())).collect(Collectors.toList()));
        out.put("labelList", labels.values().stream().filter(r -> hit.test(r.path("name").asText())).collect(Collectors.toList()));
    }

    private ObjectNode searchCatalog(Call c, boolean anyWord) {
        Map<String, List<ObjectNode>> found = new LinkedHashMap<>();
        search(text(c.body, "textToFind"), anyWord, found, c.user);
        ObjectNode answer = ok();
        for (String kind : new String[]{"track", "release", "artist", "label"}) {
            List<ObjectNode> all = found.get(kind + "List");
            answer.put(kind + "Count", all.size());
            list(answer, kind + "List", sortPage(all, c.body.path(kind + "Pagination"), "RELEVANCE"));
        }
        return answer;
    }

    private ObjectNode sectionItem(JsonNode seedItem, Account a) {
        ObjectNode item = seedItem.deepCopy();
        // editorial texts go out per language, as the app reads them (a map keyed by language code)
        for (String text : new String[] {"headline", "subtitle", "eyebrow", "cta", "caption"}) {
            if (item.path(text).isTextual()) {
                String value = item.remove(text).asText();
                item.putObject(text).put("en", value);
            }
        }
        item.put("backgroundUrl", base + "/eMusic/image/background?template=" + item.path("template").asText());
        if (item.has("_release")) {
            item.set("release", release(item.path("_release").asLong(), a));
            item.put("backgroundUrl", base + "/eMusic/image/background?id=" + item.path("_release").asLong());
        }
        if (item.has("_track")) {
            item.set("track", track(item.path("_track").asLong(), a));
        }
        if (item.has("_artist")) {
            item.set("artist", artists.get(item.path("_artist").asText()));
            item.put("backgroundUrl", base + "/eMusic/image/background?artist=" + item.path("_artist").asText());
        }
        if (item.has("_label")) {
            item.set("label", labels.get(item.path("_label").asLong()));
        }
        if (item.has("_genre")) {
            item.set("genre", genres.get(item.path("_genre").asText()));
            item.put("titleImageUrl", base + "/eMusic/image/genre?id=" + item.path("_genre").asText());
            ArrayNode list = item.putArray("releaseList");
            item.path("_releases").forEach(r -> list.add(release(r.asLong(), a)));
        }
        return item;
    }

    private List<ObjectNode> sectionItems(ObjectNode section, Account a) {
        List<ObjectNode> items = new ArrayList<>();
        if (section.has("_sort")) {
            String sortField = section.path("_sort").asText();
            ObjectNode pagination = mapper.createObjectNode().put("sortField", sortField).put("descending", true);
            int rank = 0;
            for (ObjectNode rel : sort(new ArrayList<>(releases.values()), pagination, sortField)) {
                ObjectNode item = mapper.createObjectNode();
                item.put("template", section.path("sectionType").asText()).put("rank", ++rank).put("change", 0)
                        .put("new", rel.path("dateAdded").asLong() > System.currentTimeMillis() - 31 * DAY);
                item.set("release", release(rel.path("id").asLong(), a));
                items.add(item);
            }
        } else if (section.path("sectionType").asText().equals("DAILY_DOWNLOAD")) {
            items.add(sectionItem(mapper.createObjectNode().put("template", "DAILY_DOWNLOAD").put("_track", dailyTrack), a));
        } else {
            section.path("items").forEach(i -> items.add(sectionItem(i, a)));
        }
        return items;
    }

    private ObjectNode section(ObjectNode s, Account a) {
        ObjectNode section = mapper.createObjectNode();
        section.put("id", s.path("id").asText()).put("sectionType", s.path("sectionType").asText());
        list(section, "sectionItemList", sectionItems(s, a));
        return section;
    }

    private ObjectNode sectionNamed(String name) {
        return sections.stream().filter(s -> s.path("id").asText().equalsIgnoreCase(name) || s.path("sectionType").asText().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    private ObjectNode owned(Account a, long trackId) {
        return a.library.values().stream().filter(ut -> ut.path("_track").asLong() == trackId && !ut.path("status").asText().equals("DELETED"))
                .findFirst().orElse(null);
    }

    private boolean ownsRelease(Account a, long releaseId) {
        for (JsonNode t : releases.get(releaseId).path("_tracks")) {
            if (owned(a, t.asLong()) == null) {
                return false;
            }
        }
        return true;
    }

    private List<ObjectNode> active(Account a) {
        return a.library.values().stream().filter(ut -> !ut.path("status").asText().equals("DELETED")).collect(Collectors.toList());
    }

    private String signature(String snid, long userTrackId) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((secret + snid + ":" + userTrackId).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new java.math.BigInteger(1, d)).substring(0, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private ObjectNode addToLibrary(Account a, ObjectNode track, boolean cloud) {
        long id = ++nextId;
        long now = System.currentTimeMillis();
        ObjectNode ut = mapper.createObjectNode();
        ut.put("id", id).put("status", "ACTIVE").put("creationDate", now).put("updateDate", now)
                .put("streamUrl", base + "/eMusic/stream/" + id + "?sig=" + signature(a.profile.path("snid").asText(), id));
        ut.set("track", track);
        ut.put("_track", track.path("id").asLong()).put("_release", track.path("release").path("id").asLong()).put("_cloud", cloud);
        a.library.put(id, ut);
        return ut;
    }

    private void buy(Account a, long trackId) {
        ObjectNode t = track(trackId, a);
        t.put("trackOwned", true);
        addToLibrary(a, t, false);
    }

    private List<ObjectNode> userTracksOf(Account a, Predicate<ObjectNode> which) {
        List<ObjectNode> l = active(a).stream().filter(which).collect(Collectors.toList());
        l.sort(Comparator.comparing((ObjectNode ut) -> ut.path("track").path("discNumber").asInt())
                .thenComparing(ut -> ut.path("track").path("trackNumber").asInt()));
        return l;
    }

    private ObjectNode userRelease(Account a, long releaseId, boolean withTracks) {
        List<ObjectNode> uts = userTracksOf(a, ut -> ut.path("_release").asLong() == releaseId);
        if (uts.isEmpty()) {
            return null;
        }
        ObjectNode ur = mapper.createObjectNode();
        ur.set("release", ((ObjectNode) uts.get(0).path("track").path("release")).deepCopy().put("releaseOwned", !releases.containsKey(releaseId) || ownsRelease(a, releaseId)));
        ur.put("creationDate", uts.stream().mapToLong(ut -> ut.path("creationDate").asLong()).min().getAsLong())
                .put("durationInSeconds", uts.stream().mapToInt(ut -> ut.path("track").path("durationInSeconds").asInt()).sum())
                .put("trackCount", uts.size());
        if (withTracks) {
            list(ur, "userTrackList", uts);
        }
        return ur;
    }

    private List<ObjectNode> userReleases(Account a, String artistId, boolean withTracks) {
        return active(a).stream().filter(ut -> artistId == null || ut.path("track").path("release").path("artist").path("id").asText().equals(artistId))
                .map(ut -> ut.path("_release").asLong()).distinct().map(id -> userRelease(a, id, withTracks)).collect(Collectors.toList());
    }

    private ObjectNode userArtist(Account a, String artistId, boolean withReleases) {
        List<ObjectNode> urs = userReleases(a, artistId, true);
        if (urs.isEmpty()) {
            return null;
        }
        ObjectNode ua = mapper.createObjectNode();
        ua.set("artist", urs.get(0).path("release").path("artist"));
        ua.put("releaseCount", urs.size()).put("trackCount", urs.stream().mapToInt(ur -> ur.path("trackCount").asInt()).sum())
                .put("creationDate", urs.stream().mapToLong(ur -> ur.path("creationDate").asLong()).min().getAsLong());
        if (withReleases) {
            list(ua, "userReleaseList", urs);
        }
        return ua;
    }

    private List<ObjectNode> userArtists(Account a) {
        return active(a).stream().map(ut -> ut.path("track").path("release").path("artist").path("id").asText()).distinct()
                .map(id -> userArtist(a, id, false)).collect(Collectors.toList());
    }

    private ObjectNode playlist(Account a, long id) {
        return a.playlists.stream().filter(p -> p.path("id").asLong() == id && !p.path("_status").asText().equals("DELETED")).findFirst().orElse(null);
    }

    private ObjectNode refresh(ObjectNode p) {
        List<JsonNode> entries = stream(p.path("_tracks")).filter(e -> !e.path("_deleted").asBoolean()).collect(Collectors.toList());
        p.put("trackCount", entries.size()).put("durationInSeconds", entries.stream().mapToInt(e -> e.path("userTrack").path("track").path("durationInSeconds").asInt()).sum())
                .put("_updateDate", System.currentTimeMillis());
        ArrayNode covers = p.putArray("coverUrlList");
        entries.stream().map(e -> e.path("userTrack").path("track").path("release").path("coverUrl").asText()).distinct().limit(4).forEach(covers::add);
        return p;
    }

    private ObjectNode addToPlaylist(ObjectNode p, ObjectNode userTrack) {
        ObjectNode entry = mapper.createObjectNode();
        long max = stream(p.path("_tracks")).mapToLong(e -> e.path("sequence").asLong()).max().orElse(0);
        entry.put("id", ++nextId).put("sequence", (float) (max + 1)).put("_updateDate", System.currentTimeMillis());
        entry.set("userTrack", userTrack);
        ((ArrayNode) p.withArray("_tracks")).add(entry);
        refresh(p);
        return entry;
    }

    private List<ObjectNode> entries(ObjectNode p) {
        List<ObjectNode> l = new ArrayList<>();
        p.path("_tracks").forEach(e -> {
            if (!e.path("_deleted").asBoolean()) {
                l.add((ObjectNode) e);
            }
        });
        l.sort(Comparator.comparing(e -> e.path("sequence").asDouble()));
        return l;
    }

    private ObjectNode bucket(Account a, Long id) {
        if (id == null) {
            ObjectNode def = a.buckets.stream().filter(b -> b.path("type").asText().equals("DEFAULT")).findFirst().orElse(null);
            if (def == null) {
                def = mapper.createObjectNode();
                def.put("id", ++nextId).put("name", "Wish list").put("type", "DEFAULT").putArray("_items");
                a.buckets.add(0, def);
            }
            return def;
        }
        return a.buckets.stream().filter(b -> b.path("id").asLong() == id).findFirst().orElse(null);
    }

    private ObjectNode bucketView(Account a, ObjectNode b, long releaseToCheck, long trackToCheck) {
        ObjectNode v = b.deepCopy();
        List<JsonNode> items = stream(b.path("_items")).collect(Collectors.toList());
        v.put("releaseCount", items.stream().filter(i -> i.has("_release")).count())
                .put("trackCount", items.stream().filter(i -> i.has("_track")).count())
                .put("alreadyInBucket", items.stream().anyMatch(i -> releaseToCheck != 0 && i.path("_release").asLong() == releaseToCheck
                        || trackToCheck != 0 && i.path("_track").asLong() == trackToCheck));
        ArrayNode covers = v.putArray("coverUrlList");
        items.stream().map(i -> releases.get(i.has("_release") ? i.path("_release").asLong() : tracks.get(i.path("_track").asLong()).path("_release").asLong())
                .path("coverUrl").asText()).distinct().limit(4).forEach(covers::add);
        return v;
    }

    private ObjectNode saveWish(Account a, Long bucketId, String kind, long id) {
        ObjectNode b = bucket(a, bucketId);
        if (b == null) {
            return fail("BUCKET_NOT_FOUND");
        }
        if (kind.equals("_release") ? !releases.containsKey(id) : !tracks.containsKey(id)) {
            return fail(kind.equals("_release") ? "RELEASE_NOT_FOUND" : "TRACK_NOT_FOUND");
        }
        if (kind.equals("_release") ? ownsRelease(a, id) : owned(a, id) != null) {
            return fail("ITEM_ALREADY_OWNED");
        }
        if (stream(b.path("_items")).anyMatch(i -> i.path(kind).asLong() == id)) {
            return fail("ITEM_ALREADY_IN_WISHLIST");
        }
        ObjectNode item = mapper.createObjectNode();
        item.put("id", ++nextId).put(kind, id);
        ((ArrayNode) b.withArray("_items")).add(item);
        return ok().put("bucketId", b.path("id").asLong()).put("wishlistItemId", item.path("id").asLong());
    }

    private ObjectNode reviewView(ObjectNode r, Account viewer) {
        ObjectNode v = r.deepCopy();
        String me = viewer == null ? "" : viewer.profile.path("email").asText();
        v.put("myVote", r.path("_votes").path(me).asText("NEUTRAL"));
        v.put("votesUp", stream(r.path("_votes")).filter(x -> x.asText().equals("VOTE_UP")).count());
        v.put("votesDown", stream(r.path("_votes")).filter(x -> x.asText().equals("VOTE_DOWN")).count());
        v.put("takenDown", r.path("takenDown").asBoolean());
        return v;
    }

    /** The rewards (for one behaviour, or all) whose period runs now and that the account has not claimed to their limit. */
    private List<ObjectNode> availableRewards(Account a, String behaviour) {
        long now = System.currentTimeMillis();
        return rewards.stream().filter(r -> (behaviour == null || r.path("promotedBehavior").asText().equals(behaviour))
                && r.path("startDate").asLong() <= now && now < r.path("endDate").asLong()
                && a.rewardsClaimed.getOrDefault(r.path("name").asText(), 0) < r.path("maxTimesClaimableInPeriod").asInt()).collect(Collectors.toList());
    }

    private ObjectNode review(int id) {
        return reviews.stream().filter(r -> r.path("id").asInt() == id).findFirst().orElse(null);
    }

    private ObjectNode device(Account a, String sid) {
        String id = sessionDevices.get(sid);
        return id == null ? null : a.devices.get(id);
    }

    private void dropSessions(Account a, Predicate<String> deviceGone) {
        sessions.entrySet().removeIf(e -> e.getValue() == a && sessionDevices.get(e.getKey()) != null && deviceGone.test(sessionDevices.get(e.getKey())));
    }

    private ObjectNode userDetails(Account a) {
        ObjectNode d = ok();
        d.setAll(a.profile);
        String snid = a.profile.path("snid").asText();
        String name = a.profile.path("fullName").asText();
        d.put("avatarUrl", base + "/eMusic/image/avatar?user=" + snid + "&v=" + a.avatarVersion)
                .put("avatarInitials", java.util.Arrays.stream(name.trim().split("\\s+")).filter(s -> !s.isEmpty()).map(s -> s.substring(0, 1).toUpperCase()).collect(Collectors.joining()))
                .put("lastSeen", System.currentTimeMillis()).put("passwordSaved", a.password != null).put("paymentMethodSaved", false)
                .put("boosterPromotionEnabled", boosterPromotion).put("subscriptionPurchaseAllowed", true).put("availableCredit", a.credit.toPlainString())
                .put("currency", "USD").put("tracksStoredInCloud", cloudCount(a)).put("emuQualified", false).put("signUp", false);
        d.putObject("balance").put("EMU", a.rewardedEmu + a.wallets.stream().mapToDouble(w -> w.path("balance").path("EMU").asDouble()).sum())
                .put("ETH", a.wallets.stream().mapToDouble(w -> w.path("balance").path("ETH").asDouble()).sum());
        d.putObject("userBenefits").put("cloudUnlimited", false).put("cloudTrackLimit", CLOUD_TRACK_LIMIT);
        return d;
    }

    private int cloudCount(Account a) {
        return (int) active(a).stream().filter(ut -> ut.path("_cloud").asBoolean()).count();
    }

    private ObjectNode signIn(Call c, Account a) {
        JsonNode device = c.body.path("device");
        String deviceId = device.path("deviceId").asText(null);
        if (deviceId != null && !a.devices.containsKey(deviceId) && a.devices.size() >= DEVICE_LIMIT) {
            return fail("DEVICE_LIMIT_EXCEEDED");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a);
        if (deviceId != null) {
            ObjectNode d = a.devices.computeIfAbsent(deviceId, k -> mapper.createObjectNode().put("platform", "MOBILE").put("deviceType", "ANDROID")
                    .put("deviceId", k).put("id", k).put("name", "Android device").put("creationDate", System.currentTimeMillis()));
            d.put("version", device.path("version").asText(null));
            sessionDevices.put(sid, deviceId);
        }
        c.setCookies.add("SESSION=" + sid + "; Path=/; HttpOnly");
        return ok().put("signUp", false);
    }

    private String passwordProblem(String password) {
        return password == null || password.length() < 6 ? "INVALID_PASSWORD" : null;
    }

    synchronized byte[] download(String sid, String trackCode) throws IOException {
        Account a = sid == null ? null : sessions.get(sid);
        ObjectNode ut = null;
        try {
            ut = a == null ? null : owned(a, Long.parseLong(trackCode));
        } catch (NumberFormatException e) {
            return null;
        }
        return ut == null ? null : uploads.getOrDefault(ut.path("_track").asLong(), file("sample.wav"));
    }

    synchronized byte[] stream(String userTrackId, String sig) throws IOException {
        for (Account a : accounts.values()) {
            ObjectNode ut = a.library.get(Long.parseLong(userTrackId));
            if (ut != null && !ut.path("status").asText().equals("DELETED")
                    && signature(a.profile.path("snid").asText(), ut.path("id").asLong()).equals(sig)) {
                return uploads.getOrDefault(ut.path("_track").asLong(), file("sample.wav"));
            }
        }
        return null;
    }

    synchronized byte[] avatar(String snid) {
        return accounts.values().stream().filter(a -> a.profile.path("snid").asText().equals(snid)).findFirst().map(a -> a.avatar).orElse(null);
    }

    synchronized ObjectNode logActivity(JsonNode body) {
        if (body == null || body.path("activityType").asText("").isEmpty()) {
            return fail("FAILED");
        }
        activityLog.add(body);
        return ok();
    }

    private void routes() {
        open("account/signIn", c -> {
            Account a = accounts.get(String.valueOf(text(c.body, "email")).toLowerCase());
            if (a == null) {
                return fail("USER_NOT_FOUND");
            }
            if (a.password == null || !a.password.equals(text(c.body, "password"))) {
                return fail("INCORRECT_PASSWORD");
            }
            return signIn(c, a);
        });
        open("account/signInWithGoogle", c -> fail("INVALID_ACCESS_TOKEN"));
        open("account/signInWithFacebook", c -> fail("INVALID_ACCESS_TOKEN"));
        open("account/sendResetPassword", c -> accounts.containsKey(String.valueOf(text(c.body, "email")).toLowerCase()) ? ok().put("signUp", false) : fail("USER_NOT_FOUND"));
        open("account/signUp", c -> {
            String email = text(c.body, "email");
            String password = text(c.body, "password");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail("INVALID_EMAIL");
            }
            if (accounts.containsKey(email.toLowerCase())) {
                return fail("USER_ALREADY_EXISTS");
            }
            if (passwordProblem(password) != null) {
                return fail(passwordProblem(password));
            }
            if (blank(text(c.body, "fullName"))) {
                return fail("INVALID_FULL_NAME");
            }
            account(email, password, text(c.body, "fullName").trim()).profile.put("agreedToTerms", false);
            return ok().put("signUp", true);
        });
        route("account/signOut", c -> {
            sessions.remove(c.sid);
            sessionDevices.remove(c.sid);
            c.setCookies.add("SESSION=; Path=/; Max-Age=0");
            return ok().put("signUp", false);
        });
        route("account/updateUserDetails", c -> {
            for (String setting : new String[]{"optInToMarketingEmails", "agreedToTerms"}) {
                JsonNode value = c.body.path(setting);
                if (value.isObject() && value.has("value") || value.isBoolean()) {
                    c.user.profile.put(setting, value.isBoolean() ? value.asBoolean() : value.path("value").asBoolean());
                }
            }
            return ok().put("signUp", false);
        });
        route("account/getUserDetails", c -> userDetails(c.user));
        route("account/uploadAvatar", c -> {
            Part p = c.parts.get("avatarFile");
            if (p == null || p.data.length == 0) {
                return fail("FAILED");
            }
            c.user.avatar = p.data;
            c.user.avatarVersion++;
            return ok();
        });
        route("account/updatePassword", c -> {
            String current = text(c.body, "currentPassword");
            String next = text(c.body, "newPassword");
            if (c.user.password == null || !c.user.password.equals(current)) {
                return fail("INCORRECT_PASSWORD");
            }
            if (c.body.has("confirmNewPassword") && !c.body.path("confirmNewPassword").asText().equals(next) || passwordProblem(next) != null) {
                return fail("INVALID_PASSWORD");
            }
            if (next.equals(current)) {
                return fail("PASSWORDS_ARE_IDENTICAL");
            }
            c.user.password = next;
            return ok().put("responseText", "PASSWORD_CHANGE_SUCCESS");
        });

        open("searchAlgolia/searchCatalog", c -> searchCatalog(c, false));
        open("searchAlgolia/searchSimilar", c -> searchCatalog(c, true));
        route("searchAlgolia/searchMyMusic", c -> {
            String text = String.valueOf(text(c.body, "textToFind")).toLowerCase().trim();
            Predicate<String> hit = s -> s.toLowerCase().contains(text);
            List<ObjectNode> uts = active(c.user).stream().filter(ut -> hit.test(ut.path("track").path("title").asText() + " "
                    + ut.path("track").path("artist").path("name").asText() + " " + ut.path("track").path("release").path("title").asText())).collect(Collectors.toList());
            List<ObjectNode> urs = userReleases(c.user, null, false).stream().filter(ur -> hit.test(ur.path("release").path("title").asText() + " "
                    + ur.path("release").path("artist").path("name").asText())).collect(Collectors.toList());
            List<ObjectNode> uas = userArtists(c.user).stream().filter(ua -> hit.test(ua.path("artist").path("name").asText())).collect(Collectors.toList());
            ObjectNode answer = ok().put("userTrackCount", uts.size()).put("userReleaseCount", urs.size()).put("userArtistCount", uas.size());
            list(answer, "userTrackList", sortPage(uts, c.body.path("trackPagination"), "TITLE"));
            list(answer, "userReleaseList", sortPage(urs, c.body.path("releasePagination"), "ALBUM_TITLE"));
            return list(answer, "userArtistList", sortPage(uas, c.body.path("artistPagination"), "NAME"));
        });
        open("searchAlgolia/getReleaseList", c -> {
            List<ObjectNode> all = releasesOf(catalogReleases(c.body), c.user);
            return list(ok().put("totalCount", all.size()), "releaseList", sortPage(all, c.body.path("pagination"), "POPULARITY"));
        });
        open("searchAlgolia/getTrackList", c -> {
            List<ObjectNode> all = catalogTracks(c.body, c.user);
            return list(ok().put("totalCount", all.size()), "trackList", sortPage(all, c.body.path("pagination"), "POPULARITY"));
        });
        open("searchAlgolia/getArtistList", c -> {
            List<Long> rels = catalogReleases(c.body);
            List<ObjectNode> all = artists.values().stream().filter(ar -> rels.stream().anyMatch(id -> releases.get(id).path("_artist").asText()
                    .equals(ar.path("id").asText()))).collect(Collectors.toList());
            return list(ok().put("totalCount", all.size()), "artistList", sortPage(all, c.body.path("pagination"), "NAME"));
        });

        open("catalog/getReleaseDetails", c -> {
            long id = arg(c.body, "releaseId").asLong();
            if (!releases.containsKey(id)) {
                return fail("RELEASE_NOT_FOUND");
            }
            ObjectNode answer = ok();
            answer.set("release", release(id, c.user));
            if (releases.get(id).has("_editorial")) {
                answer.putObject("editorialReview").put("body", releases.get(id).path("_editorial").asText());
            }
            return list(answer, "trackList", stream(releases.get(id).path("_tracks")).map(t -> track(t.asLong(), c.user)).collect(Collectors.toList()));
        });
        open("catalog/getArtistDetails", c -> {
            ObjectNode ar = artists.get(text(c.body, "artistId"));
            return ar == null ? fail("ARTIST_NOT_FOUND") : ok().set("artist", ar);
        });
        open("catalog/getLabelDetails", c -> {
            ObjectNode l = labels.get(arg(c.body, "labelId").asLong());
            return l == null ? fail("LABEL_NOT_FOUND") : ok().set("label", l);
        });
        route("catalog/getTrackStatus", c -> {
            long id = arg(c.body, "trackId").asLong();
            return tracks.containsKey(id) ? ok().put("trackOwned", owned(c.user, id) != null) : fail("TRACK_NOT_FOUND");
        });
        route("catalog/getReleaseStatus", c -> {
            long id = arg(c.body, "releaseId").asLong();
            return releases.containsKey(id) ? ok().put("releaseOwned", ownsRelease(c.user, id)) : fail("RELEASE_NOT_FOUND");
        });
        route("catalog/purchaseTrack", c -> {
            long id = c.body.path("trackId").asLong();
            if (!tracks.containsKey(id)) {
                return fail("TRACK_NOT_FOUND");
            }
            if (owned(c.user, id) != null) {
                return fail("TRACK_ALREADY_OWNED");
            }
            if (c.body.path("dailyDownloadPurchase").asBoolean()) {
                if (id != dailyTrack) {
                    return fail("NO_DAILY_DOWNLOAD_AVAILABLE");
                }
            } else {
                BigDecimal price = new BigDecimal(tracks.get(id).path("_price").asText());
                if (price.signum() > 0 && c.user.credit.compareTo(price) < 0) {
                    return fail(c.user.credit.signum() == 0 ? "INACTIVE_SUBSCRIPTION" : "TRANSACTION_FAILED");
                }
                c.user.credit = c.user.credit.subtract(price);
            }
            buy(c.user, id);
            return ok();
        });
        route("catalog/purchaseRelease", c -> {
            long id = c.body.path("releaseId").asLong();
            if (!releases.containsKey(id)) {
                return fail("RELEASE_NOT_FOUND");
            }
            if (ownsRelease(c.user, id)) {
                return fail("RELEASE_ALREADY_OWNED");
            }
            if (!releases.get(id).path("purchasable").asBoolean()) {
                return fail("RELEASE_NOT_AVAILABLE");
            }
            BigDecimal price = new BigDecimal(releases.get(id).path("_price").asText());
            if (price.signum() > 0 && c.user.credit.compareTo(price) < 0) {
                return fail(c.user.credit.signum() == 0 ? "INACTIVE_SUBSCRIPTION" : "TRANSACTION_FAILED");
            }
            c.user.credit = c.user.credit.subtract(price);
            releases.get(id).path("_tracks").forEach(t -> {
                if (owned(c.user, t.asLong()) == null) {
                    buy(c.user, t.asLong());
                }
            });
            return ok();
        });
        open("catalog/reportSamplePlayed", c -> {
            ObjectNode t = tracks.get(arg(c.body, "trackCode", "trackId").asLong());
            if (t == null) {
                return fail("TRACK_NOT_FOUND");
            }
            t.put("_samplePlays", t.path("_samplePlays").asInt() + 1);
            return ok();
        });
        open("catalog/getSampleUrl", c -> {
            long id = arg(c.body, "trackId").asLong();
            return tracks.containsKey(id) ? ok().put("url", tracks.get(id).path("sampleUrl").asText()) : fail("TRACK_NOT_FOUND");
        });
        open("catalog/getSectionList", c -> {
            List<String> contexts = new ArrayList<>();
            c.body.path("sectionContextList").forEach(x -> contexts.add(x.asText()));
            if (contexts.isEmpty()) {
                return fail("INVALID_SECTION_CONTEXT_LIST");
            }
            return list(ok(), "sectionList", sections.stream().filter(s -> contexts.contains(s.path("_context").asText()))
                    .map(s -> section(s, c.user)).collect(Collectors.toList()));
        });
        open("catalog/getSectionItemList", c -> {
            ObjectNode s = sectionNamed(String.valueOf(text(c.body, "sectionId")));
            return s == null ? fail("SECTION_NOT_FOUND") : list(ok(), "sectionItemList", page(sectionItems(s, c.user), c.body.path("pagination")));
        });
        open("catalog/getSectionItemListBySectionName", c -> {
            ObjectNode s = sectionNamed(String.valueOf(text(c.body, "sectionName")));
            return s == null ? fail("SECTION_NOT_FOUND") : list(ok(), "sectionItemList", page(sectionItems(s, c.user), c.body.path("pagination")));
        });
        open("catalog/getDynamicFilterList", c -> {
            Map<Integer, List<Integer>> decades = new java.util.TreeMap<>();
            releases.values().forEach(r -> decades.computeIfAbsent(r.path("year").asInt() / 10 * 10, k -> new ArrayList<>()).add(r.path("year").asInt()));
            ArrayNode decadeList = mapper.createArrayNode();
            decades.forEach((decade, years) -> {
                ObjectNode d = decadeList.addObject().put("decade", decade);
                years.stream().distinct().sorted().forEach(d.putArray("yearList")::add);
            });
            ObjectNode answer = ok().put("showEmuDeals", false);
            answer.set("decadeList", decadeList);
            return list(answer, "topLevelGenreList", genres.values().stream().filter(g -> !g.has("_parent")).collect(Collectors.toList()));
        });
        open("catalog/getSubGenreList", c -> {
            String parent = text(c.body, "parentGenreId");
            if (parent == null || !genres.containsKey(parent)) {
                return fail("INVALID_PARENT_GENRE_ID");
            }
            return list(ok(), "genreList", genres.values().stream().filter(g -> parent.equals(g.path("_parent").asText())).collect(Collectors.toList()));
        });
        open("catalog/getSimilarReleaseList", c -> {
            long id = c.body.path("releaseId").asLong();
            if (!releases.containsKey(id)) {
                return fail("RELEASE_NOT_FOUND");
            }
            JsonNode mine = releases.get(id).path("_genres").get(0);
            List<ObjectNode> similar = releases.values().stream().filter(r -> r.path("id").asLong() != id && r.path("_genres").get(0).equals(mine))
                    .map(r -> release(r.path("id").asLong(), c.user)).limit(c.body.path("maxResults").asInt(10)).collect(Collectors.toList());
            return list(ok(), "releaseList", similar);
        });
        open("catalog/getSimilarArtistList", c -> {
            ObjectNode ar = artists.get(text(c.body, "artistId"));
            if (ar == null) {
                return fail("ARTIST_NOT_FOUND");
            }
            return list(ok(), "artistList", stream(ar.path("_similar")).map(s -> artists.get(s.asText()))
                    .limit(c.body.path("maxResults").asInt(10)).collect(Collectors.toList()));
        });
        open("catalog/getArtistBio", c -> {
            ObjectNode ar = artists.get(text(c.body, "artistId"));
            return ar == null ? fail("ARTIST_NOT_FOUND") : ok().put("bio", ar.path("_bio").asText());
        });
        open("catalog/getDailyDownload", c -> {
            if (!tracks.containsKey(dailyTrack)) {
                return fail("NO_DAILY_DOWNLOAD_AVAILABLE");
            }
            long midnight = System.currentTimeMillis() / DAY * DAY + DAY;
            ObjectNode answer = ok().put("dateNow", System.currentTimeMillis());
            answer.putObject("dailyDownload").put("expirationDate", midnight).set("track", track(dailyTrack, c.user));
            answer.putArray("upcomingDailyDownloadList");
            return answer;
        });

        route("device/getDeviceList", c -> {
            ObjectNode current = device(c.user, c.sid);
            ObjectNode answer = list(ok(), "deviceList", c.user.devices.values().stream().filter(d -> d != current).collect(Collectors.toList()));
            answer.set("currentDevice", current);
            return answer;
        });
        route("device/disconnectDevice", c -> {
            String id = text(c.body, "deviceId");
            if (id == null || c.user.devices.remove(id) == null) {
                return fail("DEVICE_NOT_FOUND");
            }
            dropSessions(c.user, id::equals);
            return ok();
        });
        route("device/disconnectOtherDevices", c -> {
            String mine = sessionDevices.get(c.sid);
            c.user.devices.keySet().removeIf(id -> !id.equals(mine));
            dropSessions(c.user, id -> !id.equals(mine));
            return ok();
        });
        route("device/updateDeviceVersion", c -> {
            JsonNode d = c.body.path("device");
            ObjectNode stored = c.user.devices.get(d.path("deviceId").asText(""));
            if (stored == null) {
                return fail("DEVICE_NOT_FOUND");
            }
            stored.put("version", d.path("version").asText(null));
            return ok();
        });

        route("review/saveReview", c -> {
            long release = c.body.path("releaseId").asLong();
            String body = text(c.body, "reviewBody", "body");
            String headline = text(c.body, "reviewHeadline", "headline");
            if (!releases.containsKey(release)) {
                return fail("RELEASE_NOT_FOUND");
            }
            if (!blank(headline) && blank(body)) {
                return fail("REVIEW_BODY_MISSING");
            }
            String me = c.user.profile.path("email").asText();
            ObjectNode r = reviews.stream().filter(x -> x.path("_release").asLong() == release && x.path("_user").asText().equals(me)).findFirst().orElse(null);
            // a new written review earns the first review reward the account can still claim
            ObjectNode reward = r != null || blank(body) ? null : availableRewards(c.user, "LEAVE_REVIEW").stream().findFirst().orElse(null);
            if (r == null) {
                r = mapper.createObjectNode();
                r.put("id", reviews.stream().mapToInt(x -> x.path("id").asInt()).max().orElse(0) + 1).put("_release", release).put("_user", me)
                        .put("creationDate", System.currentTimeMillis()).putObject("_votes");
                r.putObject("_flags");
                reviews.add(r);
            }
            ObjectNode details = userDetails(c.user);
            r.put("rating", (float) c.body.path("rating").asDouble()).put("reviewHeadline", headline).put("reviewBody", body)
                    .put("userDisplayName", details.path("fullName").asText()).put("avatarInitials", details.path("avatarInitials").asText())
                    .put("avatarUrl", details.path("avatarUrl").asText());
            ObjectNode answer = ok().put("reviewId", r.path("id").asInt()).put("rewardGiven", reward != null);
            if (reward != null) {
                int claimed = c.user.rewardsClaimed.merge(reward.path("name").asText(), 1, Integer::sum);
                c.user.rewardedEmu += reward.path("rewardPerTimePerformed").asDouble();
                answer.putObject("rewardDetails").put("name", reward.path("name").asText()).put("timesClaimedInPeriod", claimed)
                        .put("rewardPerTimePerformed", reward.path("rewardPerTimePerformed").asDouble())
                        .put("maxTimesClaimableInPeriod", reward.path("maxTimesClaimableInPeriod").asInt()).put("endDate", reward.path("endDate").asLong());
            }
            return answer;
        });
        route("review/deleteReview", c -> {
            ObjectNode r = review(arg(c.body, "reviewId").asInt());
            if (r == null || !r.path("_user").asText().equals(c.user.profile.path("email").asText())) {
                return fail("ACCESS_DENIED");
            }
            reviews.remove(r);
            return ok();
        });
        route("review/reportReview", c -> {
            ObjectNode r = review(c.body.path("reviewId").asInt());
            String reason = c.body.path("reportReason").asText("");
            if (r == null) {
                return fail("ACCESS_DENIED");
            }
            if (reason.isEmpty()) {
                return fail("INVALID_REASON");
            }
            ((ObjectNode) r.get("_flags")).put(c.user.profile.path("email").asText(), reason);
            r.put("takenDown", r.path("_flags").size() >= 3);
            return ok();
        });
        route("review/saveReviewVote", c -> {
            ObjectNode r = review(arg(c.body, "reviewId", "id").asInt());
            String vote = stream(c.body).map(JsonNode::asText).filter(v -> v.equals("VOTE_UP") || v.equals("VOTE_DOWN") || v.equals("NEUTRAL"))
                    .findFirst().orElse("NEUTRAL");
            if (r == null) {
                return fail("ACCESS_DENIED");
            }
            ((ObjectNode) r.get("_votes")).put(c.user.profile.path("email").asText(), vote);
            return ok();
        });
        open("review/getReleaseReviewList", c -> {
            long release = c.body.path("releaseId").asLong();
            if (!releases.containsKey(release)) {
                return fail("RELEASE_NOT_FOUND");
            }
            String me = c.user == null ? "" : c.user.profile.path("email").asText();
            List<ObjectNode> all = reviews.stream().filter(r -> r.path("_release").asLong() == release).map(r -> reviewView(r, c.user)).collect(Collectors.toList());
            List<ObjectNode> others = all.stream().filter(r -> !r.path("_user").asText().equals(me)).collect(Collectors.toList());
            ObjectNode answer = ok().put("totalCount", others.size()).put("totalCountIncludingMe", all.size());
            answer.set("myReview", all.stream().filter(r -> r.path("_user").asText().equals(me)).findFirst().orElse(null));
            // the share of each star count among the ratings that stand, in percent; none without ratings
            List<ObjectNode> rated = all.stream().filter(r -> !r.path("takenDown").asBoolean()).collect(Collectors.toList());
            if (!rated.isEmpty()) {
                ObjectNode histogram = answer.putObject("ratingHistogram");
                String[] names = {"one", "two", "three", "four", "five"};
                for (int i = 0; i < 5; i++) {
                    int stars = i + 1;
                    histogram.put(names[i], Math.round(100.0 * rated.stream().filter(r -> Math.round(r.path("rating").asDouble()) == stars).count() / rated.size()));
                }
            }
            ObjectNode pagination = c.body.path("pagination").isObject() ? (ObjectNode) c.body.path("pagination").deepCopy() : mapper.createObjectNode();
            return list(answer, "reviewList", sortPage(others, pagination.put("sortField", pagination.path("sortField").asText("DATE_ADDED"))
                    .put("descending", true), "DATE_ADDED"));
        });

        route("rewards/getAvailableRewardList", c -> list(ok(), "availableRewardList", availableRewards(c.user, null)));
        // an account that bought no plan has no subscription (billing never takes a payment here)
        route("subscription/getSubscriptionDetails", c -> {
            ObjectNode r = ok().put("availableCredit", c.user.credit.toPlainString());
            if (c.user.plan != null) {
                r.putObject("subscription").put("status", "ACTIVE").put("planId", c.user.plan.path("planId").asInt())
                        .put("creationDate", c.user.profile.path("creationDate").asLong()).put("nextCreditRenewalDate", renewal(c.user))
                        .set("plan", c.user.plan);
            }
            return r;
        });
        // with a plan the account's credit is its subscription's, renewed a billing cycle after the subscription began; else a sign-up bonus
        route("subscription/getRightList", c -> {
            List<ObjectNode> rights = new ArrayList<>();
            if (c.user.plan != null) {
                rights.add(mapper.createObjectNode().put("balanceRemaining", c.user.credit.toPlainString()).put("currency", c.user.plan.path("currency").asText())
                        .put("origin", "SUBSCRIPTION").put("expirationDate", renewal(c.user)));
            } else if (c.user.credit.signum() > 0) {
                rights.add(mapper.createObjectNode().put("balanceRemaining", c.user.credit.toPlainString()).put("currency", "USD")
                        .put("origin", "SIGN_UP_BONUS").put("expirationDate", System.currentTimeMillis() + 365 * DAY));
            }
            return list(ok(), "rightList", rights);
        });
        route("token/getWalletList", c -> list(ok(), "walletList", c.user.wallets));
        route("token/disconnectWallet", c -> c.user.wallets.removeIf(w -> w.path("id").asText().equals(text(c.body, "walletId", "id"))) ? ok() : fail("FAILED"));
        route("billing/getSavedPaymentDetails", c -> ok());
        // a well-formed Braintree client token whose configuration address is this server, which serves none: PayPal fails here
        route("billing/generateClientToken", c -> ok().put("btGeneratedClientToken", java.util.Base64.getEncoder().encodeToString(mapper.createObjectNode()
                        .put("configUrl", base + "/braintree/configuration").put("authorizationFingerprint", "stub-bt-" + c.user.profile.path("snid").asText())
                        .toString().getBytes(StandardCharsets.UTF_8)))
                .put("stGeneratedClientToken", "stub-st-" + c.user.profile.path("snid").asText()));
        route("billing/getPlanCheckoutDetails", c -> ok().put("chargedImmediately", true).put("chargeDate", System.currentTimeMillis()));
        route("billing/savePaymentDetails", c -> fail("BILLING_PROVIDER_ERROR").put("paymentMethodSaved", false).put("billingError", "UNPAID"));
        route("billing/purchaseBooster", c -> boosters.stream().noneMatch(b -> b.path("planPricingId").asInt() == c.body.path("planPricingId").asInt())
                ? fail("BOOSTER_NOT_AVAILABLE") : fail("TRANSACTION_FAILED").put("billingError", "UNPAID"));
        route("billing/purchasePlan", c -> plans.stream().noneMatch(p -> p.path("planPricingId").asInt() == arg(c.body, "planPricingId").asInt())
                ? fail("INVALID_SUBSCRIPTION_ID") : fail("TRANSACTION_FAILED").put("billingError", "UNPAID"));
        route("billing/getBoosterList", c -> list(ok().put("boosterPromotionEnabled", boosterPromotion), "planList", boosters));
        open("billing/getPlanList", c -> {
            List<String> families = new ArrayList<>();
            c.body.path("planFamilyList").forEach(f -> families.add(f.asText()));
            ObjectNode answer = ok().put("eligibleForMembershipBonus", false);
            for (String family : new String[] {"MONTHLY", "ANNUAL"}) {
                plans.stream().filter(p -> p.path("family").asText().equals(family)).findFirst()
                        .ifPresent(p -> answer.put(family.equals("MONTHLY") ? "defaultMonthlyPlanId" : "defaultAnnualPlanId", p.path("planId").asInt()));
            }
            return list(answer, "planList",
                    plans.stream().filter(p -> families.isEmpty() || families.contains(p.path("family").asText())).collect(Collectors.toList()));
        });

        route("sync/syncPlaylistChangeList", c -> {
            long since = c.body.path("modifiedSince").asLong(0);
            long until = c.body.path("untilDate").asLong(System.currentTimeMillis());
            List<Long> only = new ArrayList<>();
            c.body.path("playlistIdList").forEach(i -> only.add(i.asLong()));
            List<ObjectNode> changed = c.user.playlists.stream().filter(p -> (only.isEmpty() || only.contains(p.path("id").asLong()))
                    && p.path("_updateDate").asLong() > since && p.path("_updateDate").asLong() <= until)
                    .map(p -> mapper.createObjectNode().put("id", p.path("id").asLong()).put("name", p.path("name").asText())
                            .put("status", p.path("_status").asText()).put("trackCount", p.path("trackCount").asInt())
                            .put("durationInSeconds", p.path("durationInSeconds").asInt())).collect(Collectors.toList());
            ObjectNode answer = ok().put("totalCount", changed.size()).put("modifiedSince", since).put("untilDate", until);
            return list(answer, "changedUserPlaylistList", page(changed, c.body.path("pagination")));
        });

        route("upload/uploadMusic", c -> {
            Part music = c.parts.get("musicFile");
            if (music == null || music.data.length == 0) {
                return fail("FAILED");
            }
            if (cloudCount(c.user) >= CLOUD_TRACK_LIMIT) {
                return fail("OVER_QUOTA");
            }
            String artistName = blank(part(c, "releaseArtistName")) ? part(c, "artistName") : part(c, "releaseArtistName");
            String releaseTitle = blank(part(c, "releaseTitle")) ? "Unknown album" : part(c, "releaseTitle");
            String artistId = "user-" + c.user.profile.path("snid").asText() + "-" + String.valueOf(artistName).toLowerCase().replaceAll("[^a-z0-9]+", "-");
            ObjectNode release = active(c.user).stream().filter(ut -> ut.path("_cloud").asBoolean()
                    && ut.path("track").path("release").path("title").asText().equals(releaseTitle)
                    && ut.path("track").path("release").path("artist").path("id").asText().equals(artistId))
                    .map(ut -> (ObjectNode) ut.path("track").path("release")).findFirst().orElse(null);
            if (release == null) {
                release = mapper.createObjectNode();
                long releaseId = ++nextId;
                release.put("id", releaseId).put("title", releaseTitle).put("type", "RELEASE").put("providerType", "USER")
                        .put("artistAppearsAs", artistName).put("dateAdded", System.currentTimeMillis()).put("trackCount", 0)
                        .put("coverUrl", base + "/eMusic/image/cover?id=" + releaseId).put("purchasable", false).put("releaseOwned", true);
                release.putObject("artist").put("id", artistId).put("name", artistName).put("imageUrl", base + "/eMusic/image/artist?id=" + artistId);
                ArrayNode genreList = release.putArray("genreList");
                if (!blank(part(c, "genreName"))) {
                    genreList.addObject().put("id", part(c, "genreName").toLowerCase()).put("name", part(c, "genreName"));
                }
            }
            release.put("trackCount", release.path("trackCount").asInt() + 1);
            ObjectNode track = mapper.createObjectNode();
            long trackId = ++nextId;
            track.put("id", trackId).put("title", blank(part(c, "trackTitle")) ? music.fileName : part(c, "trackTitle"))
                    .put("trackNumber", Integer.parseInt(part(c, "trackNumber").trim())).put("discNumber", Integer.parseInt(part(c, "discNumber").trim()))
                    .put("durationInSeconds", Integer.parseInt(part(c, "durationInSeconds").trim())).put("providerType", "USER")
                    .put("artistAppearsAs", part(c, "artistName")).put("coverUrl", release.path("coverUrl").asText())
                    .put("sampleUrl", base + "/eMusic/sample/" + trackId + ".wav").put("trackOwned", true).put("purchasable", false);
            track.putObject("artist").put("id", artistId).put("name", part(c, "artistName")).put("imageUrl", base + "/eMusic/image/artist?id=" + artistId);
            track.set("release", release);
            uploads.put(trackId, music.data);
            addToLibrary(c.user, track, true);
            return ok().put("tracksStoredInCloud", cloudCount(c.user));
        });

        route("userContent/getReleaseList", c -> {
            List<ObjectNode> all = userReleases(c.user, text(c.body, "artistId"), false);
            return list(ok().put("totalCount", all.size()), "userReleaseList", sortPage(all, c.body.path("pagination"), "DATE_ADDED"));
        });
        route("userContent/getRecentlyPlayedReleaseList", c -> {
            List<JsonNode> plays = new ArrayList<>(c.user.plays);
            plays.sort(Comparator.comparing((JsonNode p) -> p.path("lastPlayed").asLong()).reversed());
            List<ObjectNode> recent = plays.stream().map(p -> p.path("playEventType").asText().equals("PLAY_RELEASE") ? p.path("playObjectId").asLong()
                    : c.user.library.containsKey(p.path("playObjectId").asLong()) ? c.user.library.get(p.path("playObjectId").asLong()).path("_release").asLong() : -1L)
                    .distinct().map(id -> userRelease(c.user, id, false)).filter(java.util.Objects::nonNull).collect(Collectors.toList());
            return list(ok().put("totalCount", recent.size()), "userReleaseList", page(recent, c.body.path("pagination")));
        });
        route("userContent/getReleaseDetails", c -> {
            long id = arg(c.body, "releaseId").asLong();
            ObjectNode ur = userRelease(c.user, id, false);
            if (ur == null) {
                return fail("RELEASE_NOT_FOUND");
            }
            ObjectNode answer = ok().put("availableInStore", releases.containsKey(id));
            answer.set("userRelease", ur);
            return list(answer, "trackList", userTracksOf(c.user, ut -> ut.path("_release").asLong() == id));
        });
        route("userContent/getTrackList", c -> {
            String artist = text(c.body, "artistId");
            long release = c.body.path("releaseId").asLong(0);
            List<ObjectNode> all = active(c.user).stream().filter(ut -> (artist == null || ut.path("track").path("release").path("artist").path("id").asText().equals(artist))
                    && (release == 0 || ut.path("_release").asLong() == release)).collect(Collectors.toList());
            return list(ok().put("totalCount", all.size()), "userTrackList", sortPage(all, c.body.path("pagination"), "DATE_ADDED"));
        });
        route("userContent/getArtistList", c -> {
            List<ObjectNode> all = userArtists(c.user);
            return list(ok().put("totalCount", all.size()), "userArtistList", sortPage(all, c.body.path("pagination"), "NAME"));
        });
        route("userContent/getArtistDetails", c -> {
            ObjectNode ua = userArtist(c.user, String.valueOf(text(c.body, "artistId")), true);
            return ua == null ? fail("ARTIST_NOT_FOUND") : ok().set("userArtist", ua);
        });
        route("userContent/getTrackStreamingUrlList", c -> {
            List<ObjectNode> urls = new ArrayList<>();
            c.body.path("userTrackIdList").forEach(id -> {
                ObjectNode ut = c.user.library.get(id.asLong());
                if (ut != null && !ut.path("status").asText().equals("DELETED")) {
                    urls.add(mapper.createObjectNode().put("userTrackId", id.asLong()).put("streamingUrl", ut.path("streamUrl").asText()));
                }
            });
            return list(ok(), "userTrackStreamingUrlList", urls);
        });
        route("userContent/deleteUserTrack", c -> {
            ObjectNode ut = c.user.library.get(c.body.path("userTrackId").asLong());
            if (ut == null || ut.path("status").asText().equals("DELETED")) {
                return fail("USER_TRACK_NOT_FOUND");
            }
            delete(c.user, ut);
            return ok();
        });
        route("userContent/deleteUserRelease", c -> {
            long id = arg(c.body, "releaseId").asLong();
            List<ObjectNode> uts = userTracksOf(c.user, ut -> ut.path("_release").asLong() == id);
            if (uts.isEmpty()) {
                return fail("RELEASE_NOT_FOUND");
            }
            uts.forEach(ut -> delete(c.user, ut));
            return ok();
        });
        route("userContent/saveFilter", c -> {
            String name = text(c.body, "name");
            if (blank(name)) {
                return fail("INVALID_FILTERS");
            }
            ObjectNode filter = mapper.createObjectNode();
            filter.put("id", (int) ++nextId).put("name", name).put("sortField", c.body.path("sortField").asText(null));
            filter.set("filters", c.body.path("filters").isObject() ? c.body.get("filters") : mapper.createObjectNode());
            c.user.filters.add(filter);
            return ok().set("savedFilter", filter);
        });
        route("userContent/getSavedFilterList", c -> list(ok(), "savedFilterList", c.user.filters));
        route("userContent/deleteSavedFilter", c -> c.user.filters.removeIf(f -> f.path("id").asInt() == c.body.path("savedFilterId").asInt())
                ? ok() : fail("INVALID_FILTERS"));
        route("userContent/editUserTrack", c -> {
            ObjectNode ut = c.user.library.get(c.body.path("userTrackId").asLong());
            if (ut == null || ut.path("status").asText().equals("DELETED")) {
                return fail("USER_TRACK_NOT_FOUND");
            }
            ObjectNode t = (ObjectNode) ut.get("track");
            if (!blank(text(c.body, "title"))) {
                t.put("title", text(c.body, "title"));
            }
            if (!blank(text(c.body, "artistName"))) {
                t.put("artistAppearsAs", text(c.body, "artistName"));
                ((ObjectNode) t.get("artist")).put("name", text(c.body, "artistName"));
            }
            if (!blank(text(c.body, "releaseTitle"))) {
                t.set("release", ((ObjectNode) t.get("release")).deepCopy().put("title", text(c.body, "releaseTitle")));
            }
            for (String number : new String[]{"discNumber", "trackNumber"}) {
                if (c.body.path(number).hasNonNull("value")) {
                    t.put(number, c.body.path(number).path("value").asInt());
                }
            }
            t.set("artist", t.get("artist").deepCopy());
            ut.put("updateDate", System.currentTimeMillis());
            return ok();
        });
        route("userContent/getDeletedUserTrackList", c -> {
            long since = c.body.path("modifiedSince").asLong(0);
            long until = c.body.path("untilDate").asLong(System.currentTimeMillis());
            List<ObjectNode> deleted = c.user.library.values().stream().filter(ut -> ut.path("status").asText().equals("DELETED")
                    && ut.path("updateDate").asLong() > since && ut.path("updateDate").asLong() <= until).collect(Collectors.toList());
            ObjectNode answer = ok().put("totalCount", deleted.size()).put("modifiedSince", since).put("untilDate", until);
            return list(answer, "userTrackList", page(deleted, c.body.path("pagination")));
        });
        route("userContent/editUserRelease", c -> {
            long id = Long.parseLong(String.valueOf(part(c, "releaseId")).trim());
            List<ObjectNode> uts = userTracksOf(c.user, ut -> ut.path("_release").asLong() == id);
            if (uts.isEmpty()) {
                return fail("RELEASE_NOT_FOUND");
            }
            ObjectNode release = ((ObjectNode) uts.get(0).get("track").get("release")).deepCopy();
            if (!blank(part(c, "title"))) {
                release.put("title", part(c, "title"));
            }
            if (!blank(part(c, "artistName"))) {
                release.put("artistAppearsAs", part(c, "artistName"));
                release.set("artist", release.get("artist").deepCopy());
                ((ObjectNode) release.get("artist")).put("name", part(c, "artistName"));
            }
            if (!blank(part(c, "year")) && part(c, "year").trim().matches("\\d+")) {
                release.put("year", Integer.parseInt(part(c, "year").trim()));
            }
            if (!blank(part(c, "genreNameList"))) {
                ArrayNode genreList = release.putArray("genreList");
                for (String g : part(c, "genreNameList").split(",")) {
                    genreList.addObject().put("id", g.trim().toLowerCase()).put("name", g.trim());
                }
            }
            if (c.parts.containsKey("coverFile")) {
                release.put("coverUrl", release.path("coverUrl").asText() + "&v=" + (++nextId));
            }
            boolean tracksToo = Boolean.parseBoolean(String.valueOf(part(c, "updateTrackArtists")).trim());
            for (ObjectNode ut : uts) {
                ObjectNode t = (ObjectNode) ut.get("track");
                t.set("release", release);
                if (tracksToo && !blank(part(c, "artistName"))) {
                    t.set("artist", release.get("artist"));
                    t.put("artistAppearsAs", part(c, "artistName"));
                }
                ut.put("updateDate", System.currentTimeMillis());
            }
            return ok();
        });
        route("userContent/reportPlayEventList", c -> {
            c.body.path("playEventList").forEach(c.user.plays::add);
            return ok();
        });

        route("userPlaylist/createUserPlaylist", c -> {
            String name = text(c.body, "name");
            if (blank(name)) {
                return fail("FAILED");
            }
            if (c.user.playlists.stream().anyMatch(p -> !p.path("_status").asText().equals("DELETED") && p.path("name").asText().equalsIgnoreCase(name.trim()))) {
                return fail("USER_PLAYLIST_ALREADY_EXISTS");
            }
            if (c.user.playlists.stream().filter(p -> !p.path("_status").asText().equals("DELETED")).count() >= PLAYLIST_LIMIT) {
                return fail("PLAYLIST_LIMIT_EXCEEDED");
            }
            ObjectNode p = mapper.createObjectNode();
            p.put("id", ++nextId).put("name", name.trim()).put("_status", "ACTIVE").putArray("_tracks");
            c.user.playlists.add(refresh(p));
            return ok().set("userPlaylist", p);
        });
        route("userPlaylist/renameUserPlaylist", c -> {
            ObjectNode p = playlist(c.user, c.body.path("userPlaylistId").asLong());
            String name = text(c.body, "name");
            if (p == null) {
                return fail("USER_PLAYLIST_NOT_FOUND");
            }
            if (blank(name) || c.user.playlists.stream().anyMatch(o -> o != p && !o.path("_status").asText().equals("DELETED") && o.path("name").asText().equalsIgnoreCase(name.trim()))) {
                return fail("NAME_ALREADY_EXISTS");
            }
            refresh(p).put("name", name.trim());
            return ok();
        });
        route("userPlaylist/deleteUserPlaylist", c -> {
            ObjectNode p = playlist(c.user, c.body.path("userPlaylistId").asLong());
            if (p == null) {
                return fail("USER_PLAYLIST_NOT_FOUND");
            }
            p.put("_status", "DELETED").put("_updateDate", System.currentTimeMillis());
            return ok();
        });
        route("userPlaylist/checkIfTrackInUserPlaylist", c -> {
            ObjectNode p = playlist(c.user, c.body.path("userPlaylistId").asLong());
            return p == null ? fail("USER_PLAYLIST_NOT_FOUND") : ok().put("inPlaylist", entries(p).stream()
                    .anyMatch(e -> e.path("userTrack").path("id").asLong() == c.body.path("userTrackId").asLong()));
        });
        route("userPlaylist/checkIfReleaseInUserPlaylist", c -> {
            ObjectNode p = playlist(c.user, c.body.path("userPlaylistId").asLong());
            long release = c.body.path("releaseId").asLong();
            if (p == null) {
                return fail("USER_PLAYLIST_NOT_FOUND");
            }
            List<ObjectNode> mine = userTracksOf(c.user, ut -> ut.path("_release").asLong() == release);
            long in = mine.stream().filter(ut -> entries(p).stream().anyMatch(e -> e.path("userTrack").path("id").asLong() == ut.path("id").asLong())).count();
            return ok().put("inPlaylist", in > 0).put("nonDuplicatedTracksCount", mine.size() - in);
        });
        route("userPlaylist/getUserPlaylistList", c -> {
            List<ObjectNode> all = c.user.playlists.stream().filter(p -> !p.path("_status").asText().equals("DELETED")).collect(Collectors.toList());
            return list(ok().put("totalCount", all.size()), "userPlaylistList", sortPage(all, c.body.path("pagination"), "DATE_UPDATED"));
        });
        route("userPlaylist/addTrackToUserPlaylist", c -> {
            ObjectNode p = playlist(c.user, c.body.path("userPlaylistId").asLong());
            ObjectNode ut = c.user.library.get(c.body.path("userTrackId").asLong());
            if (p == null) {
                return fail("USER_PLAYLIST_NOT_FOUND");
            }
            if (ut == null || ut.path("status").asText().equals("DELETED")) {
                return fail("USER_TRACK_NOT_FOUND");
            }
            if (entries(p).size() >= PLAYLIST_TRACK_LIMIT) {
                return fail("USER_PLAYLIST_TRACK_LIMIT_EXCEEDED");
            }
            addToPlaylist(p, ut);
            return ok();
        });
        route("userPlaylist/addReleaseToUserPlaylist", c -> {
            ObjectNode p = playlist(c.user, c.body.path("userPlaylistId").asLong());
            long release = c.body.path("releaseId").asLong();
            if (p == null) {
                return fail("USER_PLAYLIST_NOT_FOUND");
            }
            List<ObjectNode> mine = userTracksOf(c.user, ut -> ut.path("_release").asLong() == release);
            if (mine.isEmpty()) {
                return fail("RELEASE_NOT_FOUND");
            }
            int added = 0;
            for (ObjectNode ut : mine) {
                boolean there = entries(p).stream().anyMatch(e -> e.path("userTrack").path("id").asLong() == ut.path("id").asLong());
                if (!there || c.body.path("addDuplicates").asBoolean()) {
                    if (entries(p).size() >= PLAYLIST_TRACK_LIMIT) {
                        return fail("USER_PLAYLIST_TRACK_LIMIT_EXCEEDED").put("tracksAddedCount", added);
                    }
                    addToPlaylist(p, ut);
                    added++;
                }
            }
            return ok().put("tracksAddedCount", added);
        });
        route("userPlaylist/getUserPlaylistTrackList", c -> {
            ObjectNode p = playlist(c.user, c.body.path("userPlaylistId").asLong());
            return p == null ? fail("USER_PLAYLIST_NOT_FOUND") : list(ok(), "userPlaylistTrackList",
                    sortPage(entries(p), c.body.path("pagination"), "SEQUENCE"));
        });
        route("userPlaylist/deleteUserPlaylistTrack", c -> {
            long id = c.body.path("userPlaylistTrackId").asLong();
            for (ObjectNode p : c.user.playlists) {
                for (ObjectNode e : entries(p)) {
                    if (e.path("id").asLong() == id) {
                        e.put("_deleted", true).put("_updateDate", System.currentTimeMillis());
                        refresh(p);
                        return ok();
                    }
                }
            }
            return fail("USER_PLAYLIST_TRACK_NOT_FOUND");
        });
        route("userPlaylist/changeUserTrackPosition", c -> {
            long id = c.body.path("userPlaylistTrackId").asLong();
            for (ObjectNode p : c.user.playlists) {
                List<ObjectNode> list = entries(p);
                ObjectNode moved = list.stream().filter(e -> e.path("id").asLong() == id).findFirst().orElse(null);
                if (moved != null) {
                    list.remove(moved);
                    list.add(Math.max(0, Math.min(list.size(), c.body.path("position").asInt())), moved);
                    long now = System.currentTimeMillis();
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).put("sequence", (float) (i + 1)).put("_updateDate", now);
                    }
                    refresh(p);
                    return ok();
                }
            }
            return fail("USER_PLAYLIST_TRACK_NOT_FOUND");
        });

        route("wishlist/createWishlistBucket", c -> {
            String name = text(c.body, "name");
            if (blank(name) || c.user.buckets.stream().anyMatch(b -> b.path("name").asText().equalsIgnoreCase(name.trim()))) {
                return fail("BUCKET_ALREADY_EXISTS");
            }
            if (c.user.buckets.size() >= BUCKET_LIMIT) {
                return fail("BUCKET_LIMIT_REACHED");
            }
            bucket(c.user, null);
            ObjectNode b = mapper.createObjectNode();
            b.put("id", ++nextId).put("name", name.trim()).putArray("_items");
            c.user.buckets.add(b);
            return ok().put("bucketId", b.path("id").asLong());
        });
        route("wishlist/renameWishlistBucket", c -> {
            ObjectNode b = bucket(c.user, c.body.path("bucketId").asLong());
            String name = text(c.body, "name");
            if (b == null) {
                return fail("BUCKET_NOT_FOUND");
            }
            if (blank(name) || c.user.buckets.stream().anyMatch(o -> o != b && o.path("name").asText().equalsIgnoreCase(name.trim()))) {
                return fail("BUCKET_NAME_ALREADY_USED");
            }
            b.put("name", name.trim());
            return ok();
        });
        route("wishlist/deleteWishlistBucket", c -> {
            ObjectNode b = bucket(c.user, c.body.path("bucketId").asLong());
            if (b == null) {
                return fail("BUCKET_NOT_FOUND");
            }
            c.user.buckets.remove(b);
            return ok();
        });
        route("wishlist/getWishlistBucketList", c -> {
            bucket(c.user, null);
            List<ObjectNode> all = c.user.buckets.stream().map(b -> bucketView(c.user, b, c.body.path("releaseIdToCheck").asLong(0),
                    c.body.path("trackIdToCheck").asLong(0))).collect(Collectors.toList());
            return list(ok().put("totalCount", all.size()), "wishListList", page(all, c.body.path("pagination")));
        });
        for (String kind : new String[]{"Release", "Track"}) {
            String key = kind.equals("Release") ? "_release" : "_track";
            route("wishlist/getWishlist" + kind + "List", c -> {
                ObjectNode b = bucket(c.user, c.body.hasNonNull("bucketId") ? c.body.path("bucketId").asLong() : null);
                if (b == null) {
                    return fail("BUCKET_NOT_FOUND");
                }
                List<ObjectNode> items = stream(b.path("_items")).filter(i -> i.has(key)).map(i -> {
                    ObjectNode item = mapper.createObjectNode().put("id", i.path("id").asLong());
                    return key.equals("_release") ? item.set("release", release(i.path(key).asLong(), c.user)) : item.set("track", track(i.path(key).asLong(), c.user));
                }).map(n -> (ObjectNode) n).collect(Collectors.toList());
                return list(ok().put("totalCount", items.size()), kind.toLowerCase() + "List", page(items, c.body.path("pagination")));
            });
            route("wishlist/saveWishlist" + kind, c -> saveWish(c.user, c.body.hasNonNull("bucketId") ? c.body.path("bucketId").asLong() : null,
                    key, c.body.path(kind.toLowerCase() + "Id").asLong()));
        }
        route("wishlist/deleteWishlistItem", c -> {
            long id = c.body.path("wishlistItemId").asLong();
            for (ObjectNode b : c.user.buckets) {
                java.util.Iterator<JsonNode> it = b.withArray("_items").elements();
                while (it.hasNext()) {
                    if (it.next().path("id").asLong() == id) {
                        it.remove();
                        return ok();
                    }
                }
            }
            return fail("WISHLIST_ITEM_NOT_FOUND");
        });
    }

    private void delete(Account a, ObjectNode ut) {
        long now = System.currentTimeMillis();
        ut.put("status", "DELETED").put("updateDate", now);
        for (ObjectNode p : a.playlists) {
            boolean changed = false;
            for (ObjectNode e : entries(p)) {
                if (e.path("userTrack").path("id").asLong() == ut.path("id").asLong()) {
                    e.put("_deleted", true).put("_updateDate", now);
                    changed = true;
                }
            }
            if (changed) {
                refresh(p);
            }
        }
        uploads.remove(ut.path("_cloud").asBoolean() ? ut.path("_track").asLong() : -1L);
    }
}
