// A stand-in for the app's REST server, which cannot be had: the data behind every reply, seeded from
// stubs/server/data.json, and what each call changes. Tests read what was recorded through Store.get().
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Store {
    static final String SUCCESS = "Success", FAILURE = "Failure";
    static final int PAGE = 5;
    static final String[] BUSINESS_KEYS = {"businessId", "personalId", "businessName", "logo", "description", "businessMobileId",
            "businessEmailId", "nearestLandmark", "parking", "displayName", "displayContactNo", "displayEmailId", "pincodeId",
            "latitude", "longitude", "shopName", "businessSortOrder", "offerSortOrder", "status", "businessAddress",
            "businessInfoCreatedDate"};
    private static Store instance;

    private final SimpleDateFormat fmt = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.US);
    File dir;
    private JsonObject seed;
    private final Map<String, JsonObject> businesses = new LinkedHashMap<>();
    private final Map<String, Offer> offers = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, List<JsonObject>> wishes = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> sellerRegistrations = new ArrayList<>();
    private final List<JsonObject> favouriteRequests = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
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

    /** stubs/server/data.json under the working directory, else the file named by -Dstubserver.data. */
    static File dataFile() {
        File f = new File("stubs/server/data.json");
        if (!f.isFile() && System.getProperty("stubserver.data") != null)
            f = new File(System.getProperty("stubserver.data"));
        if (!f.isFile())
            throw new IllegalStateException("stub server seed not found: " + f.getAbsolutePath()
                    + " (run from the project folder or set -Dstubserver.data)");
        return f;
    }

    /** Forgets everything recorded and loads the seed again. */
    public synchronized void reset() {
        try {
            File f = dataFile();
            dir = f.getAbsoluteFile().getParentFile();
            seed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            businesses.clear(); offers.clear(); images.clear(); users.clear(); follows.clear(); wishes.clear();
            feedback.clear(); sellerRegistrations.clear(); favouriteRequests.clear(); calls.clear();
            nextPersonalId = seed.get("firstPersonalId").getAsInt();
            nextOfferId = 1; nextBusinessId = 1; lastStamp = 0;
            for (JsonElement e : seed.getAsJsonArray("businesses")) {
                JsonObject b = e.getAsJsonObject().deepCopy();
                businesses.put(s(b, "businessId"), b);
                nextBusinessId = Math.max(nextBusinessId, Integer.parseInt(s(b, "businessId")) + 1);
                lastStamp = Math.max(lastStamp, parse(s(b, "businessInfoCreatedDate")));
            }
            for (JsonElement e : seed.getAsJsonArray("offers")) {
                Offer o = new Offer();
                o.d = e.getAsJsonObject().deepCopy();
                o.likes = o.d.remove("cntLikes").getAsInt();
                o.views = o.d.remove("cntViews").getAsInt();
                offers.put(s(o.d, "offerId"), o);
                nextOfferId = Math.max(nextOfferId, Integer.parseInt(s(o.d, "offerId")) + 1);
                lastStamp = Math.max(lastStamp, parse(s(o.d, "updatedDate")));
                File img = new File(dir, "images/" + s(o.d, "imageName"));
                if (img.isFile()) images.put(s(o.d, "imageName"), Files.readAllBytes(img.toPath()));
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
    public synchronized List<JsonObject> wishes(String personalId) { return new ArrayList<>(list(wishes, personalId)); }
    public synchronized Set<String> follows(String personalId) { return new LinkedHashSet<>(set(personalId)); }
    public synchronized JsonObject user(String personalId) { return users.get(personalId); }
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
            case "uiConfig/getUpdatedFilters": return filters();
            case "business/getBusinesses": return homeBusinesses(plain(body, "personalId"));
            case "offer/getLatestOffers": return latestOffers(json(body));
            case "business/getBusiness": return businessReply(plain(body, "businessId"));
            case "user/addFavoriteShop": return addFavoriteShop(json(body));
            case "user/addToWishlist": return addToWishlist(json(body));
            case "offer/sendUserOfferAction": return offerAction(json(body));
            case "offer/deleteOffer": return deleteOffer(json(body));
            case "business/registerSeller": return registerSeller(json(body));
            case "user/addUserFeedback": feedback.add(json(body)); return reply(SUCCESS, "Feedback received");
            default: return null;
        }
    }

    private JsonObject registerUser(JsonObject req) {
        JsonObject user = req.has("user") ? req.getAsJsonObject("user") : new JsonObject();
        String loginId = s(user, "loginId");
        String personalId = null;
        // a device that registers again (same non-empty login id and password) keeps its id
        for (Map.Entry<String, JsonObject> u : users.entrySet()) {
            JsonObject known = u.getValue().getAsJsonObject("user");
            if (!loginId.isEmpty() && loginId.equals(s(known, "loginId")) && s(user, "password").equals(s(known, "password")))
                personalId = u.getKey();
        }
        if (personalId == null) {
            personalId = String.valueOf(nextPersonalId++);
            users.put(personalId, req);
        }
        JsonObject result = new JsonObject();
        result.addProperty("personalId", personalId);
        JsonObject r = reply(SUCCESS, "Registered");
        r.add("result", result);
        return r;
    }

    private JsonObject filters() {
        JsonObject result = new JsonObject();
        result.add("category", seed.getAsJsonArray("categories").deepCopy());
        result.add("ageGender", seed.getAsJsonArray("ageGenders").deepCopy());
        result.add("location", seed.getAsJsonArray("locations").deepCopy());
        JsonObject r = reply(SUCCESS, "Filters");
        r.add("result", result);
        return r;
    }

    /** Sections "1" and "2", the shops this user follows, and the shop it owns. */
    private JsonObject homeBusinesses(String personalId) {
        JsonArray list = new JsonArray();
        for (String id : visibleSections(personalId))
            if (businesses.containsKey(id)) list.add(withDistance(businesses.get(id)));
        JsonObject r = reply(SUCCESS, list.size() + " businesses");
        r.add("result", list);
        return r;
    }

    private JsonObject businessReply(String businessId) {
        JsonObject b = businesses.get(businessId);
        if (b == null) return reply(FAILURE, "No business with id " + businessId);
        JsonObject r = reply(SUCCESS, "Business");
        r.add("result", withDistance(b));
        return r;
    }

    /**
     * Offers visible to the user (or, for a businessId other than "0", that shop's own offers) updated
     * strictly after updatedDate, oldest first, at most PAGE of them.
     */
    private JsonObject latestOffers(JsonObject req) {
        long since;
        try {
            since = fmt.parse(s(req, "updatedDate")).getTime();
        } catch (ParseException e) {
            return reply(FAILURE, "Bad updatedDate: " + s(req, "updatedDate"));
        }
        String businessId = s(req, "businessId");
        Set<String> sections = businessId.isEmpty() || businessId.equals("0")
                ? visibleSections(s(req, "personalId")) : java.util.Collections.singleton(businessId);
        List<Offer> found = new ArrayList<>();
        for (Offer o : offers.values())
            if (sections.contains(s(o.d, "businessId")) && parse(s(o.d, "updatedDate")) > since) found.add(o);
        found.sort((a, b) -> Long.compare(parse(s(a.d, "updatedDate")), parse(s(b.d, "updatedDate"))));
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
        JsonObject r = reply(SUCCESS, page.size() + " of " + found.size() + " offers");
        r.add("result", page);
        return r;
    }

    /** A known shop id is followed; with no id, the shop whose name matches; otherwise only recorded. */
    private JsonObject addFavoriteShop(JsonObject req) {
        favouriteRequests.add(req);
        String id = s(req, "businessId");
        if (id.isEmpty())
            for (JsonObject b : businesses.values())
                if (s(b, "businessName").equalsIgnoreCase(s(req, "shopName")) || s(b, "shopName").equalsIgnoreCase(s(req, "shopName")))
                    id = s(b, "businessId");
        if (id.isEmpty()) return reply(SUCCESS, "Shop request recorded");
        if (!businesses.containsKey(id)) return reply(FAILURE, "No business with id " + id);
        set(s(req, "personalId")).add(id);
        return reply(SUCCESS, "Shop added to favourites");
    }

    private JsonObject addToWishlist(JsonObject req) {
        list(wishes, s(req, "personalId")).add(req);
        return reply(SUCCESS, "Wish saved");
    }

    private JsonObject offerAction(JsonObject req) {
        Offer o = offers.get(s(req, "offerId"));
        if (o == null) return reply(FAILURE, "No offer with id " + s(req, "offerId"));
        if (s(req, "offerAction").equalsIgnoreCase("Like")) o.likes++;
        else if (s(req, "offerAction").equalsIgnoreCase("View")) o.views++;
        else return reply(FAILURE, "Unknown offerAction " + s(req, "offerAction"));
        o.d.addProperty("updatedDate", stamp());
        return reply(SUCCESS, s(req, "offerAction") + " counted");
    }

    private JsonObject deleteOffer(JsonObject req) {
        Offer o = offers.get(s(req, "offerId"));
        if (o == null) return reply(FAILURE, "No offer with id " + s(req, "offerId"));
        o.d.addProperty("isOfferDeleted", 1);
        o.d.addProperty("updatedDate", stamp());
        return reply(SUCCESS, "Offer deleted");
    }

    /** Records the registration and, as the sales team would, opens the seller's shop. */
    private JsonObject registerSeller(JsonObject req) {
        String personalId = s(req, "personalId");
        if (personalId.isEmpty()) return reply(FAILURE, "personalId is missing");
        sellerRegistrations.add(req);
        if (owned(personalId) != null) return reply(SUCCESS, "Registration recorded; shop " + owned(personalId) + " already open");
        String id = String.valueOf(nextBusinessId++);
        JsonObject b = new JsonObject();
        for (String k : BUSINESS_KEYS) b.addProperty(k, "");
        b.addProperty("businessId", id);
        b.addProperty("personalId", personalId);
        for (String k : new String[] {"businessName", "shopName", "displayName", "description"}) b.addProperty(k, s(req, "sellerName"));
        b.addProperty("businessAddress", s(req, "sellerAddress"));
        b.addProperty("businessMobileId", s(req, "sellerContactNo"));
        b.addProperty("displayContactNo", s(req, "sellerContactNo"));
        b.addProperty("businessSortOrder", "3");
        b.addProperty("offerSortOrder", "updatedDate");
        b.addProperty("status", "1");
        b.addProperty("businessInfoCreatedDate", stamp());
        businesses.put(id, b);
        return reply(SUCCESS, "Registration recorded; shop " + id + " opened");
    }

    /** Part "offer" (the JSON the app queued) and part "file" (the image, may be absent). */
    synchronized JsonObject addOffer(String offerJson, byte[] file, String fileName) {
        calls.add("offer/addOffer " + offerJson);
        JsonObject req = json(offerJson);
        String id = String.valueOf(nextOfferId++);
        Offer o = new Offer();
        o.d = new JsonObject();
        o.d.addProperty("offerId", id);
        String imageName = "";
        if (file != null && file.length > 0) {
            String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
            imageName = "offer" + id + ext.toLowerCase(Locale.US);
            images.put(imageName, file);
        }
        o.d.addProperty("imageName", imageName);
        o.d.addProperty("imageLocation", imageName.isEmpty() ? "" : "/images/offers/");
        for (String k : new String[] {"offerTitle", "offerDescription", "printedPrice", "percentageDiscount", "offerStart", "offerEnd",
                "offerAvailableIn", "tags", "businessId", "categoryId", "locationId", "ageGenderId", "businessOwnerId"})
            o.d.addProperty(k, s(req, k));
        String now = stamp();
        o.d.addProperty("createdDate", now);
        o.d.addProperty("updatedDate", now);
        o.d.addProperty("isFreeHomeDelivery", s(req, "isFreeHomeDelivery").equals("1") ? 1 : 0);
        o.d.addProperty("isOfferActive", 1);
        o.d.addProperty("isOfferDeleted", 0);
        offers.put(id, o);
        return reply(SUCCESS, "Offer " + id + " added");
    }

    // ---- helpers ----
    private Set<String> visibleSections(String personalId) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add("1");
        ids.add("2");
        ids.addAll(set(personalId));
        if (owned(personalId) != null) ids.add(owned(personalId));
        return ids;
    }

    private String owned(String personalId) {
        for (JsonObject b : businesses.values())
            if (!personalId.isEmpty() && personalId.equals(s(b, "personalId"))) return s(b, "businessId");
        return null;
    }

    private Set<String> set(String personalId) { return follows.computeIfAbsent(personalId, k -> new LinkedHashSet<>()); }

    private static List<JsonObject> list(Map<String, List<JsonObject>> m, String key) { return m.computeIfAbsent(key, k -> new ArrayList<>()); }

    private JsonObject withDistance(JsonObject b) {
        JsonObject c = b.deepCopy();
        c.addProperty("distance", -1); // getBusinesses/getBusiness carry no user location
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

    /** The app sends these ids as the bare body; a JSON object holding the id is read too. */
    static String plain(String body, String key) {
        return body.trim().startsWith("{") ? s(json(body), key) : body.trim();
    }

    static JsonObject json(String body) {
        JsonElement e = JsonParser.parseString(body);
        if (!e.isJsonObject()) throw new IllegalArgumentException("Expected a JSON object: " + body);
        return e.getAsJsonObject();
    }

    static JsonObject reply(String status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }
}
