// A stand-in for the app's REST server, which cannot be had: the data behind every reply, seeded from
// stubs/server/data.json, and what each call changes. Tests read what was recorded through Store.get().
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

public class Store {
    static final int PAGE = 5;
    static final String[] FILTERS = {"category", "ageGender", "location"};
    private static Store instance;

    private final SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.US);
    File dir;
    private JsonObject seed;
    // all set afresh by reset()
    private Map<String, JsonObject> businesses;
    private Map<String, String> users;
    private Map<String, Offer> offers;
    private Map<String, byte[]> images;
    private Map<String, Set<String>> follows;
    private Map<String, List<JsonObject>> wishes;
    private List<JsonObject> feedback, sellerRegistrations, favouriteRequests;
    private List<String> calls;
    private int nextPersonalId, nextOfferId, nextBusinessId;
    private long lastStamp;

    static class Offer {
        JsonObject d;
        int likes, views;
    }

    /** The one store, loaded from the seed on first use. */
    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
            instance.reset();
        }
        return instance;
    }

    /** Forgets everything recorded and loads the seed (run from the project folder) again. */
    public synchronized void reset() {
        try {
            File f = new File("stubs/server/data.json");
            dir = f.getAbsoluteFile().getParentFile();
            seed = json(Files.readString(f.toPath()));
            for (String list : FILTERS)
                for (JsonElement e : seed.getAsJsonArray(list)) fill(e.getAsJsonObject(), list);
            businesses = new LinkedHashMap<>(); offers = new LinkedHashMap<>(); images = new HashMap<>(); users = new HashMap<>();
            follows = new HashMap<>(); wishes = new HashMap<>(); calls = new ArrayList<>();
            feedback = new ArrayList<>(); sellerRegistrations = new ArrayList<>(); favouriteRequests = new ArrayList<>();
            nextPersonalId = seed.get("firstPersonalId").getAsInt();
            nextOfferId = 1; nextBusinessId = 1; lastStamp = 0;
            for (JsonElement e : seed.getAsJsonArray("businesses")) {
                JsonObject b = fill(e.getAsJsonObject(), "businesses");
                businesses.put(s(b, "businessId"), b);
                nextBusinessId = Math.max(nextBusinessId, Integer.parseInt(s(b, "businessId")) + 1);
                lastStamp = Math.max(lastStamp, parse(s(b, "businessInfoCreatedDate")));
            }
            // offers are a table: a row of keys, then a row of values for each offer
            JsonArray rows = seed.getAsJsonArray("offers"), keys = rows.get(0).getAsJsonArray();
            for (JsonElement row : rows.asList().subList(1, rows.size())) {
                Offer o = new Offer();
                o.d = new JsonObject();
                for (int k = 0; k < keys.size(); k++) o.d.add(keys.get(k).getAsString(), row.getAsJsonArray().get(k));
                fill(o.d, "offers");
                // the image and the shop's name follow from the id and the owner
                String id = s(o.d, "offerId"), image = "offer" + id + ".png";
                o.d.addProperty("imageName", image);
                o.d.addProperty("offerAvailableIn", s(businesses.get(s(o.d, "businessOwnerId")), "shopName"));
                o.likes = o.d.remove("cntLikes").getAsInt();
                o.views = o.d.remove("cntViews").getAsInt();
                offers.put(id, o);
                nextOfferId = Math.max(nextOfferId, Integer.parseInt(id) + 1);
                lastStamp = Math.max(lastStamp, parse(s(o.d, "updatedDate")));
                File img = new File(dir, "images/" + image);
                if (img.isFile()) images.put(image, Files.readAllBytes(img.toPath()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what the tests read ----
    public synchronized List<String> calls() { return new ArrayList<>(calls); }
    public synchronized List<JsonObject> feedback() { return new ArrayList<>(feedback); }
    public synchronized List<JsonObject> sellerRegistrations() { return new ArrayList<>(sellerRegistrations); }
    public synchronized List<JsonObject> favouriteRequests() { return new ArrayList<>(favouriteRequests); }
    public synchronized List<JsonObject> wishes(String personalId) { return new ArrayList<>(wishes.getOrDefault(personalId, List.of())); }
    public synchronized Set<String> follows(String personalId) { return new LinkedHashSet<>(set(personalId)); }
    public synchronized int likes(String offerId) { return offers.get(offerId).likes; }
    public synchronized int views(String offerId) { return offers.get(offerId).views; }
    public synchronized JsonObject offer(String offerId) { return offers.containsKey(offerId) ? offers.get(offerId).d.deepCopy() : null; }
    public synchronized JsonObject business(String businessId) { return businesses.containsKey(businessId) ? businesses.get(businessId).deepCopy() : null; }
    public synchronized String ownedBusinessId(String personalId) { return owned(personalId); }
    synchronized byte[] image(String name) { return images.get(name); }
    synchronized String page(String name) {
        JsonElement p = seed.getAsJsonObject("pages").get(name);
        return p == null ? null : p.getAsString();
    }

    /** The reply to a JSON (or plain text) call routed by its path after "/rest/"; null for an unknown call. */
    synchronized JsonObject handle(String route, String body) {
        calls.add(route + " " + body);
        switch (route) {
            case "user/registerUser": return registerUser(json(body));
            case "uiConfig/getUpdatedFilters":
                JsonObject filters = new JsonObject();
                for (String list : FILTERS) filters.add(list, seed.getAsJsonArray(list).deepCopy());
                return reply("Filters", filters);
            // getBusinesses and getBusiness take the bare id as their body
            case "business/getBusinesses": return homeBusinesses(body.trim());
            case "offer/getLatestOffers": return latestOffers(json(body));
            case "business/getBusiness": return businessReply(body.trim());
            case "user/addFavoriteShop": return addFavoriteShop(json(body));
            case "offer/sendUserOfferAction": return changeOffer(json(body), false);
            case "offer/deleteOffer": return changeOffer(json(body), true);
            case "business/registerSeller": return registerSeller(json(body));
            case "user/addUserFeedback": feedback.add(json(body)); return reply("Feedback received");
            case "user/addToWishlist":
                JsonObject wish = json(body);
                wishes.computeIfAbsent(s(wish, "personalId"), k -> new ArrayList<>()).add(wish);
                return reply("Wish saved");
            default: return null;
        }
    }

    /** A device that registers again (same non-empty login id and password) keeps its id. */
    private JsonObject registerUser(JsonObject req) {
        JsonObject user = req.getAsJsonObject("user");
        String login = s(user, "loginId").isEmpty() ? null : s(user, "loginId") + "\n" + s(user, "password");
        String personalId = users.get(login);
        if (personalId == null) {
            personalId = String.valueOf(nextPersonalId++);
            if (login != null) users.put(login, personalId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("personalId", personalId);
        return reply("Registered", result);
    }

    /** Sections "1" and "2", the shops this user follows, and the shop it owns. */
    private JsonObject homeBusinesses(String personalId) {
        JsonArray list = new JsonArray();
        for (String id : visibleSections(personalId))
            if (businesses.containsKey(id)) list.add(withDistance(businesses.get(id)));
        return reply(list.size() + " businesses", list);
    }

    private JsonObject businessReply(String businessId) {
        JsonObject b = businesses.get(businessId);
        return b == null ? fail("No business with id " + businessId) : reply("Business", withDistance(b));
    }

    /**
     * Offers of the user's sections (or, for a businessId other than "0", that shop's) updated after
     * updatedDate, oldest first, at most PAGE of them.
     */
    private JsonObject latestOffers(JsonObject req) {
        long since;
        try {
            since = fmt.parse(s(req, "updatedDate")).getTime();
        } catch (ParseException e) {
            return fail("Bad updatedDate: " + s(req, "updatedDate"));
        }
        String businessId = s(req, "businessId");
        Set<String> sections = businessId.isEmpty() || businessId.equals("0")
                ? visibleSections(s(req, "personalId")) : Set.of(businessId);
        List<Offer> found = new ArrayList<>();
        for (Offer o : offers.values())
            if (sections.contains(s(o.d, "businessId")) && parse(s(o.d, "updatedDate")) > since) found.add(o);
        found.sort(Comparator.comparingLong(o -> parse(s(o.d, "updatedDate"))));
        JsonArray page = new JsonArray();
        for (Offer o : found.subList(0, Math.min(PAGE, found.size()))) {
            JsonObject m = new JsonObject();
            m.add("offerDetails", o.d.deepCopy());
            m.addProperty("cntLikes", String.valueOf(o.likes));
            m.addProperty("cntViews", String.valueOf(o.views));
            m.addProperty("popularityScore", String.valueOf(2 * o.likes + o.views));
            m.addProperty("distance", km(businesses.get(s(o.d, "businessOwnerId")), s(req, "latitude"), s(req, "longitude")));
            page.add(m);
        }
        return reply(page.size() + " of " + found.size() + " offers", page);
    }

    /** A known shop id is followed; with no id, the shop whose name matches; otherwise only recorded. */
    private JsonObject addFavoriteShop(JsonObject req) {
        favouriteRequests.add(req);
        String id = s(req, "businessId"), name = s(req, "shopName");
        if (id.isEmpty())
            for (JsonObject b : businesses.values())
                if (s(b, "businessName").equalsIgnoreCase(name) || s(b, "shopName").equalsIgnoreCase(name)) id = s(b, "businessId");
        if (id.isEmpty()) return reply("Shop request recorded");
        if (!businesses.containsKey(id)) return fail("No business with id " + id);
        set(s(req, "personalId")).add(id);
        return reply("Shop added to favourites");
    }

    /** Deletes the offer or counts its Like or View; either way it gets a new updatedDate. */
    private JsonObject changeOffer(JsonObject req, boolean delete) {
        Offer o = offers.get(s(req, "offerId"));
        String action = s(req, "offerAction");
        if (o == null) return fail("No offer with id " + s(req, "offerId"));
        if (delete) o.d.addProperty("isOfferDeleted", 1);
        else if (action.equalsIgnoreCase("Like")) o.likes++;
        else if (action.equalsIgnoreCase("View")) o.views++;
        else return fail("Unknown offerAction " + action);
        o.d.addProperty("updatedDate", stamp());
        return reply(delete ? "Offer deleted" : action + " counted");
    }

    /** Records the registration and, as the sales team would, opens the seller's shop. */
    private JsonObject registerSeller(JsonObject req) {
        String personalId = s(req, "personalId"), id = owned(personalId);
        if (personalId.isEmpty()) return fail("personalId is missing");
        sellerRegistrations.add(req);
        if (id != null) return reply("Registration recorded; shop " + id + " already open");
        id = String.valueOf(nextBusinessId++);
        JsonObject b = new JsonObject();
        b.addProperty("businessId", id);
        b.addProperty("personalId", personalId);
        b.addProperty("businessName", s(req, "sellerName"));
        b.addProperty("businessAddress", s(req, "sellerAddress"));
        b.addProperty("businessMobileId", s(req, "sellerContactNo"));
        b.addProperty("businessInfoCreatedDate", stamp());
        businesses.put(id, fill(b, "businesses"));
        return reply("Registration recorded; shop " + id + " opened");
    }

    /** Part "offer" (the JSON the app queued) and part "file" (the image, may be absent). */
    synchronized JsonObject addOffer(String offerJson, byte[] file, String fileName) {
        calls.add("offer/addOffer " + offerJson);
        JsonObject req = json(offerJson);
        String id = String.valueOf(nextOfferId++), imageName = "", now = stamp();
        if (file != null && file.length > 0) {
            String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
            imageName = "offer" + id + ext.toLowerCase(Locale.US);
            images.put(imageName, file);
        }
        Offer o = new Offer();
        o.d = new JsonObject();
        o.d.addProperty("offerId", id);
        o.d.addProperty("imageName", imageName);
        o.d.addProperty("imageLocation", imageName.isEmpty() ? "" : "/images/offers/");
        for (String k : new String[] {"offerTitle", "offerDescription", "printedPrice", "percentageDiscount", "offerStart", "offerEnd",
                "offerAvailableIn", "tags", "businessId", "categoryId", "locationId", "ageGenderId", "businessOwnerId"})
            o.d.addProperty(k, s(req, k));
        o.d.addProperty("createdDate", now);
        o.d.addProperty("updatedDate", now);
        o.d.addProperty("isFreeHomeDelivery", s(req, "isFreeHomeDelivery").equals("1") ? 1 : 0);
        o.d.addProperty("isOfferActive", 1);
        o.d.addProperty("isOfferDeleted", 0);
        offers.put(id, o);
        return reply("Offer " + id + " added");
    }

    // ---- helpers ----
    private Set<String> visibleSections(String personalId) {
        Set<String> ids = new LinkedHashSet<>(List.of("1", "2"));
        ids.addAll(set(personalId));
        if (owned(personalId) != null) ids.add(owned(personalId));
        return ids;
    }

    private String owned(String personalId) {
        for (JsonObject b : businesses.values())
            if (!personalId.isEmpty() && personalId.equals(s(b, "personalId"))) return s(b, "businessId");
        return null;
    }

    /** Adds the seed's defaults for the list's records that o lacks; a default "=key" copies o's key. */
    private JsonObject fill(JsonObject o, String list) {
        for (Map.Entry<String, JsonElement> d : seed.getAsJsonObject("defaults").getAsJsonObject(list).entrySet()) {
            String v = d.getValue().getAsString();
            if (!o.has(d.getKey())) o.add(d.getKey(), v.startsWith("=") ? o.get(v.substring(1)) : d.getValue());
        }
        return o;
    }

    private Set<String> set(String personalId) { return follows.computeIfAbsent(personalId, k -> new LinkedHashSet<>()); }

    /** getBusinesses/getBusiness carry no user location, so no distance. */
    private static JsonObject withDistance(JsonObject b) {
        JsonObject c = b.deepCopy();
        c.addProperty("distance", -1);
        return c;
    }

    /** Kilometres from the shop to the user, -1 when either place is unknown. */
    private static int km(JsonObject shop, String lat, String lng) {
        try {
            double la = Double.parseDouble(s(shop, "latitude")), lo = Double.parseDouble(s(shop, "longitude"));
            double dy = (la - Double.parseDouble(lat)) * 111.2;
            double dx = (lo - Double.parseDouble(lng)) * 111.2 * Math.cos(Math.toRadians(la));
            return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A date after every earlier one (one second past the last, or now), so the next sync picks the change up. */
    private String stamp() {
        lastStamp = Math.max(System.currentTimeMillis() / 1000 * 1000, lastStamp + 1000);
        return fmt.format(new Date(lastStamp));
    }

    private long parse(String date) {
        try {
            return fmt.parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject json(String body) { return JsonParser.parseString(body).getAsJsonObject(); }

    static JsonObject fail(String msg) { return reply("Failure", msg, null); }

    static JsonObject reply(String msg) { return reply("Success", msg, null); }

    static JsonObject reply(String msg, JsonElement result) { return reply("Success", msg, result); }

    private static JsonObject reply(String status, String msg, JsonElement result) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        if (result != null) r.add("result", result);
        return r;
    }
}
