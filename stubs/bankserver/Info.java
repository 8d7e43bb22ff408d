package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static bankserver.Bank.s;

/** The public information calls (plain JSON): locations, contacts, news, help, products, benefits and partners. */
final class Info {

    private Info() {
    }

    static void register(BankServer s) {
        s.plain("api/getBranchLocations", Info::branches);
        s.plain("api/getAtmLocations", c -> Json.o("ebl365", c.bank.list("atms").deepCopy()));
        s.plain("api/getDropboxLocation", c -> Json.o("ebldropbox", c.bank.list("dropboxes").deepCopy()));
        s.plain("api/getEBLPhoneBook", c -> Json.o("phonebook", c.bank.list("phonebook").deepCopy()));
        s.plain("api/getEBLOffices", c -> Json.o("ebloffices", c.bank.list("offices").deepCopy()));
        s.plain("api/getComplaintInfo", c -> Json.o("complaintInfo", c.bank.list("complaintInfo").deepCopy()));
        s.plain("api/getNewsEvents", c -> Json.o("news", c.bank.list("news").deepCopy()));
        s.plain("api/getHelp", c -> Json.o("help", c.bank.list("help").deepCopy()));
        s.plain("api/getAdvertisement", c -> Json.o("add", matching(c, "advertisements", "advertisementCode", c.p("advertisementCode"))));
        s.plain("api/get_categories", Info::categories);
        s.plain("api/get_products", c -> Json.o("products", matching(c, "products", "pc_id", c.p("pc_id"))));
        s.plain("api/get_product_info", c -> Json.o("product_info", matching(c, "products", "product_id", c.p("product_id"))));
        s.plain("api/get_discount_partners", c -> Json.o("partners", matching(c, "discountPartners", "pc_id", c.p("pc_id"))));
        s.plain("api/get_zip_partners", c -> Json.o("partners", matching(c, "zipPartners", "pc_id", c.p("pc_id"))));
        s.plain("postapi/applyProductRequest", Info::applyForProduct);
    }

    static JsonArray matching(Call c, String list, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject o : c.bank.all(list)) {
            if (s(o, field).equals(value)) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    /** Branches as the map (BranchName) and the cheque book screen (branchName, branchCode) read them. */
    static JsonObject branches(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject b : c.bank.all("branches")) {
            JsonObject row = b.deepCopy();
            row.addProperty("BranchName", s(b, "branchName"));
            out.add(row);
        }
        return Json.o("branch", out);
    }

    static JsonObject categories(Call c) {
        String parent = c.p("parent_id").isEmpty() ? "0" : c.p("parent_id");
        JsonArray out = new JsonArray();
        for (JsonObject cat : c.bank.all("categories")) {
            if (s(cat, "type").equals(c.p("type")) && s(cat, "parent_id").equals(parent)) {
                JsonObject row = Json.pick(cat, "pc_id", "name", "parent_name");
                int children = matching(c, "categories", "parent_id", s(cat, "pc_id")).size();
                row.addProperty("child_count", String.valueOf(children));
                // the app opens a row whose parent_id is not "0" as a further level of categories (asked for with
                // parent_id = its pc_id) and a row with "0" as the list of its products or partners
                row.addProperty("parent_id", children > 0 ? s(cat, "pc_id") : "0");
                out.add(row);
            }
        }
        return Json.o("categories", out);
    }

    static JsonObject applyForProduct(Call c) {
        if (c.p("name").isEmpty() || c.p("contact_no").isEmpty() || c.bank.find("products", "product_id", c.p("product_id")) == null) {
            return Json.o("ebl365", Json.o("isSuccess", "0", "message", "Please give your name and contact number."));
        }
        String ref = "PR" + c.bank.nextId();
        c.bank.list("productRequests").add(Json.o("referenceNo", ref, "product_id", c.p("product_id"), "product_name", c.p("product_name"),
                "name", c.p("name"), "contact_no", c.p("contact_no"), "email", c.p("email"), "my_location", c.p("my_location")));
        BankServer.say("product application " + ref + ": " + c.p("name") + " (" + c.p("contact_no") + ") wants " + c.p("product_name"));
        return Json.o("ebl365", Json.o("isSuccess", "1", "message", "Thank you. We will contact you soon (reference " + ref + ")."));
    }
}
