// Backend stand-in: the goods tab: menu types, goods, packages and inventory.
// Both generations of the API work on the same two tables: menuTypes (a type of the merchant) and menus (one goods
// item). The old "dishes" API (ci/offerClassify.do, ci/menupackage.do) reads and writes the fields under their
// old names (cost_lunch_box, count_sum, image, today_repertory); the new goods API (menuTypeController.do,
// menuController.do) under the new ones (costLunchBox, countSum, menuId, menuImg, repertory). A write keeps both
// stock fields the same. A stock take (instockType 3) sets the stock and stamps stocktakeTime; a goods item counts
// as counted while that stamp lies within the merchant's stock-take cycle (merchants[].stocktakeCycle days,
// 7 when never set).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.OPS;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.store;

class GoodsOps {

    static final int DEFAULT_STOCKTAKE_CYCLE = 7;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register() {
        // old "dishes" API
        OPS.put("ci/offerClassify.do?list", GoodsOps::typeList);
        OPS.put("ci/offerClassify.do?addishes", r -> saveType(r, false));
        OPS.put("ci/offerClassify.do?updateDishes", r -> saveType(r, true));
        OPS.put("ci/offerClassify.do?deleteDishes", r -> deleteType(r, r.need("id")));
        OPS.put("ci/offerClassify.do?updateDishSort", GoodsOps::sortTypes);
        OPS.put("ci/menupackage.do?dishesList", GoodsOps::dishesList);
        OPS.put("ci/menupackage.do?selectDishpo", GoodsOps::selectDish);
        OPS.put("ci/menupackage.do?addishes", r -> saveDish(r, false));
        OPS.put("ci/menupackage.do?updateDishes", r -> saveDish(r, true));
        OPS.put("ci/menupackage.do?deleteDishesList", GoodsOps::deleteDish);
        OPS.put("ci/menupackage.do?updateStatus", r -> setDisplay(r, r.need("id")));
        OPS.put("ci/menupackage.do?sortList", GoodsOps::sortGoods);
        // new goods API
        OPS.put("menuTypeController.do?getMenuTypeListByMerchantId", GoodsOps::productTypeList);
        OPS.put("menuTypeController.do?deleteMenuType", r -> deleteType(r, r.need("menuTypeId")));
        OPS.put("menuTypeController.do?updateMenuTypeSort", GoodsOps::sortTypes);
        OPS.put("menuController.do?getMenuList", GoodsOps::goodsList);
        OPS.put("menuController.do?getMenuListByBarcode", GoodsOps::goodsByBarcode);
        OPS.put("menuController.do?selectMenuListByBarcodeOrName", GoodsOps::searchGoods);
        OPS.put("menuController.do?createOrUpdateMenu", GoodsOps::createOrUpdateMenu);
        OPS.put("menuController.do?updateDisplayStatus", r -> setDisplay(r, r.need("menuId")));
        OPS.put("menuController.do?updateMenuSortList", GoodsOps::sortGoods);
        // inventory
        OPS.put("menuController.do?getStocktakeList", GoodsOps::stocktakeList);
        OPS.put("merchantController.do?setMerchantStocktakeCycle", GoodsOps::setStocktakeCycle);
        OPS.put("merchantController.do?getMerchantStocktakeCycle", GoodsOps::getStocktakeCycle);
    }

    // ---- shared helpers ----

    static JsonObject merchant(String merchantId) {
        JsonObject m = store.find("merchants", "id", merchantId);
        if (m == null) {
            throw new Fail("商家不存在");
        }
        return m;
    }

    static boolean owned(JsonObject row, String merchantId) {
        return merchantId.equals(Store.str(row, "merchantId"));
    }

    /** The merchant's type with this id, or a failure. */
    static JsonObject ownType(String merchantId, String id) {
        JsonObject t = store.find("menuTypes", "id", id);
        if (t == null || !owned(t, merchantId)) {
            throw new Fail("商品分类不存在");
        }
        return t;
    }

    /** The merchant's goods item with this id, or a failure. */
    static JsonObject ownGoods(String merchantId, String id) {
        JsonObject g = store.find("menus", "id", id);
        if (g == null || !owned(g, merchantId)) {
            throw new Fail("商品不存在");
        }
        return g;
    }

    static List<JsonObject> types(String merchantId) {
        List<JsonObject> out = store.rows("menuTypes", t -> owned(t, merchantId));
        out.sort(Comparator.comparingInt((JsonObject t) -> num(t, "sortNum")).thenComparingInt(t -> num(t, "id")));
        return out;
    }

    static List<JsonObject> goodsOfType(String merchantId, String typeId) {
        List<JsonObject> out = store.rows("menus", g -> owned(g, merchantId) && typeId.equals(Store.str(g, "typeId")));
        sortGoodsRows(out);
        return out;
    }

    static void sortGoodsRows(List<JsonObject> rows) {
        rows.sort(Comparator.comparingInt((JsonObject g) -> num(g, "menuSort")).thenComparingInt(g -> num(g, "id")));
    }

    static int num(JsonObject o, String field) {
        String v = Store.str(o, field);
        try {
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Rows start..start+count of a list (offset paging). */
    static JsonArray page(List<JsonObject> rows, int start, int count, Function<JsonObject, JsonObject> shape) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 0); i < rows.size() && i < start + count; i++) {
            out.add(shape.apply(rows.get(i)));
        }
        return out;
    }

    /** Page-number paging (pageNum from 1, pageSize). */
    static JsonArray pageNum(Req r, List<JsonObject> rows, int defSize, Function<JsonObject, JsonObject> shape) {
        int size = r.i("pageSize", defSize);
        return page(rows, (r.i("pageNum", 1) - 1) * size, size, shape);
    }

    /** Keeps menuTypes[].count_sum equal to the number of goods of each type of the merchant. */
    static void recount(String merchantId) {
        for (JsonObject t : types(merchantId)) {
            t.addProperty("count_sum", goodsOfType(merchantId, Store.str(t, "id")).size());
        }
    }

    static String price(String v, String msg) {
        try {
            if (v == null || v.trim().isEmpty() || Double.parseDouble(v.trim()) < 0) {
                throw new Fail(msg);
            }
            return v.trim();
        } catch (NumberFormatException e) {
            throw new Fail(msg);
        }
    }

    static int count(String v, String msg) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(msg);
        }
    }

    static void setStock(JsonObject g, int stock) {
        g.addProperty("repertory", stock);
        g.addProperty("today_repertory", stock);
    }

    // ---- menu types ----

    /** StoreMenuTypeBean: the type row under its old names, count_sum counted from the goods. */
    static JsonObject oldType(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("count_sum", goodsOfType(Store.str(t, "merchantId"), Store.str(t, "id")).size());
        return o;
    }

    /** ProductTypeBean: the type row under the new names. */
    static JsonObject newType(JsonObject t) {
        JsonObject o = oldType(t);
        o.addProperty("costLunchBox", Store.str(t, "cost_lunch_box"));
        o.add("countSum", o.get("count_sum"));
        o.addProperty("menuImg", Store.str(t, "image"));
        return o;
    }

    private static Object typeList(Req r) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        return ok(page(types(merchantId), r.i("start", 0), r.i("num", 10), GoodsOps::oldType));
    }

    private static Object productTypeList(Req r) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        return ok(pageNum(r, types(merchantId), 10, GoodsOps::newType));
    }

    /** Adds a type at the end of the merchant's order, or renames one / sets its packing fee. */
    private static Object saveType(Req r, boolean update) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        String name = r.need("name").trim();
        String fee = price(r.p("costLunchBox", "0"), "餐盒费格式不正确");
        JsonObject t = update ? ownType(merchantId, r.need("id")) : null;
        for (JsonObject other : types(merchantId)) {
            if (other != t && name.equals(Store.str(other, "name"))) {
                throw new Fail("该分类名称已存在");
            }
        }
        if (t == null) {
            t = new JsonObject();
            t.addProperty("id", store.nextId("menuTypes", "id"));
            t.addProperty("merchantId", Integer.parseInt(merchantId));
            t.addProperty("count_sum", 0);
            t.addProperty("display", "Y");
            t.addProperty("image", "");
            t.addProperty("price", "0");
            int last = 0;
            for (JsonObject other : types(merchantId)) {
                last = Math.max(last, num(other, "sortNum"));
            }
            t.addProperty("sortNum", last + 1);
            store.table("menuTypes").add(t);
        }
        t.addProperty("name", name);
        t.addProperty("cost_lunch_box", fee);
        return ok(update ? "修改成功" : "添加成功", newType(t));
    }

    /** Deletes a type that holds no goods any more. */
    private static Object deleteType(Req r, String id) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        JsonObject t = ownType(merchantId, id);
        if (!goodsOfType(merchantId, id).isEmpty()) {
            throw new Fail("该分类下还有商品，请先删除商品");
        }
        store.table("menuTypes").remove(t);
        return ok("删除成功", null);
    }

    /** IDs = [{id, sortNum, merchantId}]: the new order of the merchant's types. */
    private static Object sortTypes(Req r) {
        JsonElement ids = r.json("IDs");
        if (!ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new Fail("排序没有改变");
        }
        for (JsonElement e : ids.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            ownType(String.valueOf(Store.str(o, "merchantId")), Store.str(o, "id")).addProperty("sortNum", num(o, "sortNum"));
        }
        return ok("排序成功", null);
    }

    // ---- goods ----

    /** MenuBean (old API): the goods row under its old names. */
    static JsonObject dish(JsonObject g) {
        return g.deepCopy();
    }

    /** ProductBean (new API): the goods row under the new names, with the name of its type. */
    static JsonObject product(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.add("menuId", g.get("id"));
        o.addProperty("menuImg", Store.str(g, "image"));
        JsonObject t = store.find("menuTypes", "id", Store.str(g, "typeId"));
        o.addProperty("typeName", t == null ? "" : Store.str(t, "name"));
        return o;
    }

    private static Object dishesList(Req r) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        return ok(page(goodsOfType(merchantId, r.need("typeId")), r.i("start", 0), r.i("num", 10), GoodsOps::dish));
    }

    private static Object selectDish(Req r) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        return ok(dish(ownGoods(merchantId, r.need("id"))));
    }

    private static Object goodsList(Req r) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        return ok(pageNum(r, goodsOfType(merchantId, r.need("typeId")), 10, GoodsOps::product));
    }

    /** Goods with this barcode: of every merchant (the app then offers another's as a template), type=1 own only. */
    private static Object goodsByBarcode(Req r) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        String barcode = r.need("barcode").trim();
        boolean ownOnly = "1".equals(r.p("type"));
        List<JsonObject> rows = store.rows("menus", g -> barcode.equals(Store.str(g, "barcode"))
                && (!ownOnly || owned(g, merchantId)));
        sortGoodsRows(rows);
        return ok(pageNum(r, rows, 10, GoodsOps::product));
    }

    /** The merchant's goods whose name or barcode contains the search word. */
    private static Object searchGoods(Req r) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        String word = r.need("searchWord").trim();
        List<JsonObject> rows = store.rows("menus", g -> owned(g, merchantId) && matches(g, word));
        sortGoodsRows(rows);
        return ok(pageNum(r, rows, 10, GoodsOps::product));
    }

    static boolean matches(JsonObject g, String word) {
        String name = Store.str(g, "name");
        String barcode = Store.str(g, "barcode");
        return (name != null && name.contains(word)) || (barcode != null && barcode.contains(word));
    }

    /** A new goods row of the merchant at the end of its type. */
    static JsonObject newGoods(String merchantId, String typeId) {
        JsonObject g = new JsonObject();
        g.addProperty("id", store.nextId("menus", "id"));
        g.addProperty("merchantId", Integer.parseInt(merchantId));
        int last = 0;
        for (JsonObject other : goodsOfType(merchantId, typeId)) {
            last = Math.max(last, num(other, "menuSort"));
        }
        g.addProperty("menuSort", last + 1);
        g.addProperty("is_menu", 0);
        g.addProperty("display", "Y");
        g.addProperty("barcode", "");
        g.addProperty("stockPrice", "");
        g.addProperty("isonline", 3);
        store.table("menus").add(g);
        return g;
    }

    /** Old API: add or edit a dish (name, price, typeId, intro, todayRepertory, image). */
    private static Object saveDish(Req r, boolean update) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        String name = r.need("name").trim();
        String price = price(r.p("price"), "请填写正确的价格");
        String typeId = ownType(merchantId, r.need("typeId")).get("id").getAsString();
        int stock = count(r.p("todayRepertory"), "库存格式不正确");
        JsonObject g = update ? ownGoods(merchantId, r.need("id")) : newGoods(merchantId, typeId);
        g.addProperty("typeId", Integer.parseInt(typeId));
        g.addProperty("name", name);
        g.addProperty("price", price);
        g.addProperty("intro", r.p("intro", ""));
        g.addProperty("image", r.p("image", ""));
        g.addProperty("is_menu", count(r.p("isMenu"), "参数错误 isMenu"));
        setStock(g, stock);
        recount(merchantId);
        return ok(update ? "修改成功" : "添加成功", dish(g));
    }

    private static Object deleteDish(Req r) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        store.table("menus").remove(ownGoods(merchantId, r.need("id")));
        recount(merchantId);
        return ok("删除成功", null);
    }

    /** On (Y) or off (N) the shelf. */
    private static Object setDisplay(Req r, String id) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        String display = r.need("display");
        if (!display.equals("Y") && !display.equals("N")) {
            throw new Fail("参数错误 display");
        }
        ownGoods(merchantId, id).addProperty("display", display);
        return ok(display.equals("Y") ? "上架成功" : "下架成功", null);
    }

    /** menuIds = [{id, menuSort}]: the new order of the merchant's goods. */
    private static Object sortGoods(Req r) {
        String merchantId = merchant(r.need("merchantId")).get("id").getAsString();
        JsonElement ids = r.json("menuIds");
        if (!ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new Fail("排序没有改变");
        }
        for (JsonElement e : ids.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            ownGoods(merchantId, Store.str(o, "id")).addProperty("menuSort", num(o, "menuSort"));
        }
        return ok("排序成功", null);
    }

    /**
     * data = JSON, instockType 1 create, 2 edit (stock = repertory + addRepertory), 3 stock take (stock = repertory),
     * 4 delete.
     */
    private static Object createOrUpdateMenu(Req r) {
        JsonElement parsed = r.json("data");
        if (!parsed.isJsonObject()) {
            throw new Fail("参数错误 data");
        }
        JsonObject d = parsed.getAsJsonObject();
        String merchantId = merchant(Store.str(d, "merchantId")).get("id").getAsString();
        String type = Store.str(d, "instockType");
        type = type == null ? "" : type;
        JsonObject g;
        switch (type) {
        case "1":
        case "2":
            String name = Store.str(d, "name");
            if (name == null || name.trim().isEmpty()) {
                throw new Fail("请输入商品名称");
            }
            String typeId = ownType(merchantId, Store.str(d, "typeId")).get("id").getAsString();
            String price = price(Store.str(d, "price"), "商品售价格式不正确");
            String stockPrice = Store.str(d, "stockPrice");
            if (stockPrice != null && !stockPrice.trim().isEmpty()) {
                stockPrice = price(stockPrice, "商品进价格式不正确");
            }
            int stock = count(Store.str(d, "repertory"), "库存格式不正确")
                    + count(Store.str(d, "addRepertory"), "增加数量格式不正确");
            JsonObject edited = type.equals("2") ? ownGoods(merchantId, Store.str(d, "menuId")) : null;
            String barcode = Store.str(d, "barcode") == null ? "" : Store.str(d, "barcode").trim();
            for (JsonObject other : store.rows("menus", o -> owned(o, merchantId))) {
                if (other != edited && !barcode.isEmpty() && barcode.equals(Store.str(other, "barcode"))) {
                    throw new Fail("该条码的商品已存在");
                }
            }
            g = edited == null ? newGoods(merchantId, typeId) : edited;
            g.addProperty("typeId", Integer.parseInt(typeId));
            g.addProperty("name", name.trim());
            g.addProperty("price", price);
            g.addProperty("stockPrice", stockPrice == null ? "" : stockPrice);
            g.addProperty("barcode", barcode);
            g.addProperty("intro", Store.str(d, "intro") == null ? "" : Store.str(d, "intro"));
            g.addProperty("image", Store.str(d, "menuImg") == null ? "" : Store.str(d, "menuImg"));
            g.addProperty("display", "N".equals(Store.str(d, "display")) ? "N" : "Y");
            g.addProperty("isonline", num(d, "isonline") == 0 ? 3 : num(d, "isonline"));
            setStock(g, stock);
            recount(merchantId);
            return ok(type.equals("1") ? "添加成功" : "保存成功", product(g));
        case "3":
            g = ownGoods(merchantId, Store.str(d, "menuId"));
            setStock(g, count(Store.str(d, "repertory"), "库存格式不正确"));
            g.addProperty("stocktakeTime", LocalDateTime.now().format(TIME));
            return ok("盘点成功", product(g));
        case "4":
            store.table("menus").remove(ownGoods(merchantId, Store.str(d, "menuId")));
            recount(merchantId);
            return ok("删除成功", null);
        default:
            throw new Fail("参数错误 instockType");
        }
    }

    // ---- inventory ----

    static int cycle(JsonObject merchant) {
        int days = num(merchant, "stocktakeCycle");
        return days > 0 ? days : DEFAULT_STOCKTAKE_CYCLE;
    }

    /** Counted within the current cycle: a stock take no older than the cycle's days. */
    static boolean counted(JsonObject g, int days) {
        String time = Store.str(g, "stocktakeTime");
        return time != null && !time.isEmpty()
                && LocalDateTime.parse(time, TIME).isAfter(LocalDateTime.now().minusDays(days));
    }

    /** type 1: the goods not counted in this cycle, else the counted ones; both counts (after the search word). */
    private static Object stocktakeList(Req r) {
        JsonObject m = merchant(r.need("merchantId"));
        String merchantId = m.get("id").getAsString();
        int days = cycle(m);
        String word = r.p("searchWord", "").trim();
        List<JsonObject> all = store.rows("menus", g -> owned(g, merchantId) && (word.isEmpty() || matches(g, word)));
        sortGoodsRows(all);
        List<JsonObject> done = new ArrayList<>();
        List<JsonObject> todo = new ArrayList<>();
        for (JsonObject g : all) {
            (counted(g, days) ? done : todo).add(g);
        }
        JsonObject o = new JsonObject();
        o.add("stocktakeList", pageNum(r, "1".equals(r.p("type")) ? todo : done, 10, GoodsOps::product));
        o.addProperty("unStocktakeNum", todo.size());
        o.addProperty("stocktakeNum", done.size());
        return ok(o);
    }

    private static Object setStocktakeCycle(Req r) {
        JsonObject m = merchant(r.need("merchantId"));
        int days = r.i("stocktakeCycle", 0);
        if (days < 1 || days > 365) {
            throw new Fail("请输入1~365之间的正整数");
        }
        m.addProperty("stocktakeCycle", days);
        return ok("设置成功", null);
    }

    private static Object getStocktakeCycle(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("stockCycle", cycle(merchant(r.need("merchantId"))));
        return ok(o);
    }
}
