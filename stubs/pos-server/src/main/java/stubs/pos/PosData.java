/*
 * Stands in for the data of the POS server the app talks to (Config.REAL_URL / REAL_URL2): the
 * stores' departments, categories, goods with their units and stock, shifts and shift payments,
 * and the app version on offer. Held in memory; stock moves change the stock. Part of the small
 * POS replacement in PosServer, for runs and tests here.
 *
 * Field names of the row classes are the JSON names the app's beans read.
 */
package stubs.pos;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PosData {

    /** A call the data refuses: the server answers code "0" with this message. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    // ---- rows, as the app's beans read them ----

    static class Version {
        String updateVersion;
        String minRequireVersion;
        String updateContent;
        String downloadLink;
        String isForce;
        String downloadMd5;
    }

    static class FirstCategory {
        String DepartTypeID;
        String DepartTypeName;
        String DiscRate = "1";
        String IsDiscount = "0";
        String sort;
        String storeId;
    }

    static class SecondCategory {
        String MenuTypeID;
        String MenuTypeName;
        String DepartTypeID;
        String IsDiscount = "0";
        String DiscRate = "1";
        String PrintPRI = "0";
        String sort;
        String storeId;
    }

    static class MenuUnitPrice {
        String storeId;
        String menuID;
        String menuUnit;
        String menuUnit2 = "";
        String menuPrice1;
        String menuPrice3;
        String menuPrice0;
        String defaultMenuPrice0;
        String stockNumber;
        String menuUnitPriceCode;
    }

    static class MenuBarCode {
        String barCode;
        String menuUnitPriceCode;
    }

    static class Goods {
        String menuID;
        String menuName;
        String menuUnit;
        String menuPrice1;
        String menuPrice0;
        String menuPrice3;
        String defaultMenuPrice0;
        String picSmallUrl = "";
        String menuTypeID;
        String menuTypeName;
        String DepartTypeID;
        String DepartTypeName;
        /** Stock of a goods without units; goods with units hold it per unit. */
        String stockNumber;
        String isSaleOut = "0";
        String goodsType = "0";
        String articleNumber = "";
        List<MenuUnitPrice> menuUnitPriceList = new ArrayList<>();
        List<MenuBarCode> menuBarCodeList = new ArrayList<>();
    }

    static class InventorySuccess {
        String id;
        String stockID;
        String itemID;
        String remainAmount;
        String lastUpdateTime;
        String buyingPrice;
        String avePrice;
        String storeId;
    }

    /** One record of stockJsonString, as the app's StockInventory writes it. */
    static class StockRecord {
        String stockBatchRecordCode;
        String menuId;
        String menuUnitPriceCode;
        String menuName;
        String type;
        String stockNumber;
        String costPrice;
        double remainNumber;
    }

    static class Shift {
        String ShiftID;
        String storeId;
        String BranchName;
        String ShiftPerson;
        String onDutyTime;
        String ShiftTime;
        String BillCount;
        String backCount;
        String SumOfConsume;
        String totalBackAmount;
        String SumOfService;
        String BalconyCost;
        String coverCharge;
        String SumForDiscount;
        String promoteActiveDiscount;
        String ReduceMantissa;
        String SumPaid;
        String SumInCash;
        String cardPayPerUseSellCount;
        String cardPayPerUseSellAmount;
        String prepaidCount;
        String prepaidAmount;
        String prepaidRevertCount;
        String prepaidRevertAmount;
        String accountRepaymentCount;
        String accountRepaymentAmount;
        String receiveSpareCash;
        String reserveSpareCash;
    }

    static class StoreShiftPayment {
        String shiftID;
        String subjectName;
        String amount;
        /** 0 and 2 ordinary payments, 1 prepaid, 3 prepaid revert, 4 counting card, 5 repayment. */
        String prepaidFlag;
    }

    // ---- what is held ----

    final Version version = new Version();
    final List<FirstCategory> departs = new ArrayList<>();
    final List<SecondCategory> categories = new ArrayList<>();
    final List<Goods> goods = new ArrayList<>();
    /** Newest first, as the shift list shows them. */
    final List<Shift> shifts = new ArrayList<>();
    final List<StoreShiftPayment> payments = new ArrayList<>();
    /** The store each goods and each payment belongs to (their rows carry none). */
    private final Map<Goods, String> goodsStore = new LinkedHashMap<>();
    private final Map<StoreShiftPayment, String> paymentStore = new LinkedHashMap<>();

    public PosData() {
        version.updateVersion = "0.0.1"; // "001" is 1, the app's versionCode: nothing newer
        version.minRequireVersion = "0.0.1";
        version.updateContent = "1. 修复已知问题";
        version.isForce = "0";
        seed();
    }

    // ---- seed: store 1001 has two departments, three categories, 12 goods in one category
    // (two pages of 10), goods with two units, 13 shifts (two pages) and their payments;
    // store 1002 has one department, one category, two goods and no shifts ----

    private void seed() {
        depart("1001", "D01", "饮品", "1");
        depart("1001", "D02", "零食", "2");
        category("1001", "C0101", "茶饮", "D01", "1");
        category("1001", "C0102", "果汁", "D01", "2");
        category("1001", "C0201", "饼干", "D02", "1");

        Goods g = unitGoods("1001", "M001", "绿茶", "C0101", "A001");
        unit(g, "U001-1", "瓶", "2.5", "4", "24", "6901000000011");
        unit(g, "U001-2", "箱", "55", "90", "5", "6901000000012");
        g = unitGoods("1001", "M002", "红茶", "C0101", "A002");
        unit(g, "U002-1", "瓶", "2.8", "4.5", "18", "6901000000021");
        unit(g, "U002-2", "箱", "60", "98", "3", "6901000000022");
        String[] teas = {"乌龙茶", "茉莉花茶", "普洱茶", "铁观音", "龙井", "碧螺春", "白茶", "黄茶", "花草茶", "柠檬茶"};
        for (int i = 0; i < teas.length; i++) {
            String id = String.format("M%03d", i + 3);
            plainGoods("1001", id, teas[i], "C0101", "杯", String.valueOf(3 + i), String.valueOf(6 + i),
                    String.valueOf(10 + i), "6901100000" + String.format("%03d", i + 3));
        }
        g = unitGoods("1001", "M013", "橙汁", "C0102", "");
        unit(g, "U013-1", "瓶", "3", "5", "30", "6901000000131");
        unit(g, "U013-2", "箱", "65", "110", "2", "6901000000132");
        plainGoods("1001", "M014", "苹果汁", "C0102", "瓶", "2.6", "4.5", "20", "6901000000141");
        plainGoods("1001", "M015", "苏打饼干", "C0201", "包", "3.2", "5.5", "15", "6901000000151");
        plainGoods("1001", "M016", "曲奇", "C0201", "盒", "8", "12.8", "8", "6901000000161");

        depart("1002", "D11", "烘焙", "1");
        category("1002", "C1101", "面包", "D11", "1");
        g = unitGoods("1002", "M101", "吐司", "C1101", "");
        unit(g, "U101-1", "片", "0.8", "1.5", "40", "6902000001011");
        unit(g, "U101-2", "袋", "9", "15", "6", "6902000001012");
        plainGoods("1002", "M102", "法棍", "C1101", "根", "4", "8", "12", "6902000001021");

        for (int n = 13; n >= 1; n--) {
            shift("1001", n);
        }
    }

    private void depart(String storeId, String id, String name, String sort) {
        FirstCategory d = new FirstCategory();
        d.storeId = storeId;
        d.DepartTypeID = id;
        d.DepartTypeName = name;
        d.sort = sort;
        departs.add(d);
    }

    private void category(String storeId, String id, String name, String departId, String sort) {
        SecondCategory c = new SecondCategory();
        c.storeId = storeId;
        c.MenuTypeID = id;
        c.MenuTypeName = name;
        c.DepartTypeID = departId;
        c.sort = sort;
        categories.add(c);
    }

    private Goods newGoods(String storeId, String id, String name, String categoryId) {
        Goods g = new Goods();
        g.menuID = id;
        g.menuName = name;
        g.menuTypeID = categoryId;
        for (SecondCategory c : categories) {
            if (c.storeId.equals(storeId) && c.MenuTypeID.equals(categoryId)) {
                g.menuTypeName = c.MenuTypeName;
                g.DepartTypeID = c.DepartTypeID;
            }
        }
        for (FirstCategory d : departs) {
            if (d.storeId.equals(storeId) && d.DepartTypeID.equals(g.DepartTypeID)) {
                g.DepartTypeName = d.DepartTypeName;
            }
        }
        goodsStore.put(g, storeId);
        goods.add(g);
        return g;
    }

    private Goods unitGoods(String storeId, String id, String name, String categoryId, String articleNumber) {
        Goods g = newGoods(storeId, id, name, categoryId);
        g.articleNumber = articleNumber;
        return g;
    }

    private void unit(Goods g, String code, String unit, String cost, String price, String stock, String barCode) {
        MenuUnitPrice u = new MenuUnitPrice();
        u.storeId = goodsStore.get(g);
        u.menuID = g.menuID;
        u.menuUnitPriceCode = code;
        u.menuUnit = unit;
        u.menuPrice0 = cost;
        u.defaultMenuPrice0 = cost;
        u.menuPrice1 = price;
        u.menuPrice3 = price;
        u.stockNumber = stock;
        g.menuUnitPriceList.add(u);
        if (g.menuUnit == null) {
            g.menuUnit = unit;
            g.menuPrice0 = cost;
            g.defaultMenuPrice0 = cost;
            g.menuPrice1 = price;
            g.menuPrice3 = price;
        }
        MenuBarCode b = new MenuBarCode();
        b.barCode = barCode;
        b.menuUnitPriceCode = code;
        g.menuBarCodeList.add(b);
    }

    private void plainGoods(String storeId, String id, String name, String categoryId, String unit,
                            String cost, String price, String stock, String barCode) {
        Goods g = newGoods(storeId, id, name, categoryId);
        g.menuUnit = unit;
        g.menuPrice0 = cost;
        g.defaultMenuPrice0 = cost;
        g.menuPrice1 = price;
        g.menuPrice3 = price;
        g.stockNumber = stock;
        MenuBarCode b = new MenuBarCode();
        b.barCode = barCode;
        g.menuBarCodeList.add(b);
    }

    /** Shift n of a store; even shifts also carry prepaid, revert and repayment payments. */
    private void shift(String storeId, int n) {
        Shift s = new Shift();
        s.ShiftID = storeId + "-" + String.format("%03d", n);
        s.storeId = storeId;
        s.BranchName = "总店";
        s.ShiftPerson = n % 2 == 0 ? "张三" : "李四";
        String day = String.format("2024-05-%02d", n);
        s.onDutyTime = day + " 08:00:00";
        s.ShiftTime = day + " 20:00:00";
        s.BillCount = String.valueOf(20 + n);
        s.backCount = String.valueOf(n % 3);
        s.totalBackAmount = money(-(n % 3) * 10);
        s.SumOfService = money(n % 2 == 0 ? 15 : 0);
        s.BalconyCost = n % 2 == 0 ? "5.00" : null;
        s.coverCharge = money(0);
        s.SumForDiscount = money(n * 2);
        s.promoteActiveDiscount = money(n % 2 == 0 ? 8 : 0);
        s.ReduceMantissa = money(0.5);
        s.receiveSpareCash = money(200);
        s.reserveSpareCash = money(200);

        double cash = 300 + n * 10, wechat = 150 + n, alipay = 80;
        pay(s, "现金", cash, 0);
        pay(s, "微信", wechat, 0);
        pay(s, "支付宝", alipay, 2);
        s.SumPaid = money(cash + wechat + alipay);
        s.SumInCash = money(cash);
        s.SumOfConsume = money(cash + wechat + alipay + (n % 3) * -10.0);
        pay(s, "计次卡", 50, 4);
        s.cardPayPerUseSellCount = "1";
        s.cardPayPerUseSellAmount = money(50);
        if (n % 2 == 0) {
            pay(s, "会员充值", 500, 1);
            pay(s, "充值退款", -100, 3);
            pay(s, "挂账还款", 120, 5);
            s.prepaidCount = "1";
            s.prepaidAmount = money(500);
            s.prepaidRevertCount = "1";
            s.prepaidRevertAmount = money(-100);
            s.accountRepaymentCount = "1";
            s.accountRepaymentAmount = money(120);
        } else {
            s.prepaidCount = "0";
            s.prepaidAmount = money(0);
            s.prepaidRevertCount = "0";
            s.prepaidRevertAmount = money(0);
            s.accountRepaymentCount = "0";
            s.accountRepaymentAmount = money(0);
        }
        shifts.add(s);
    }

    private void pay(Shift s, String subject, double amount, int flag) {
        StoreShiftPayment p = new StoreShiftPayment();
        p.shiftID = s.ShiftID;
        p.subjectName = subject;
        p.amount = money(amount);
        p.prepaidFlag = String.valueOf(flag);
        payments.add(p);
        paymentStore.put(p, s.storeId);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---- the calls ----

    synchronized List<FirstCategory> departTypeList(String storeId) {
        List<FirstCategory> result = new ArrayList<>();
        for (FirstCategory d : departs) {
            if (d.storeId.equals(storeId)) {
                result.add(d);
            }
        }
        return result;
    }

    /** All of the store's categories, or a department's when departId is given. */
    synchronized List<SecondCategory> secondCategoryList(String storeId, String departId) {
        List<SecondCategory> result = new ArrayList<>();
        for (SecondCategory c : categories) {
            if (c.storeId.equals(storeId) && (departId == null || departId.isEmpty() || c.DepartTypeID.equals(departId))) {
                result.add(c);
            }
        }
        return result;
    }

    /** Page pageNo (from 1) of a category's goods, 10 a page. */
    synchronized List<Goods> list(String storeId, String menuTypeId, int pageNo) throws Refused {
        if (pageNo < 1) {
            throw new Refused("pageNo must be 1 or more");
        }
        List<Goods> all = new ArrayList<>();
        for (Goods g : goods) {
            if (goodsStore.get(g).equals(storeId) && g.menuTypeID.equals(menuTypeId)) {
                all.add(g);
            }
        }
        int from = Math.min((pageNo - 1) * 10, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + 10, all.size())));
    }

    /** Goods whose name holds the key, or whose barcode, article number or id is the key. */
    synchronized List<Goods> conditionalQuery(String storeId, String key) {
        List<Goods> result = new ArrayList<>();
        String k = key.trim();
        for (Goods g : goods) {
            if (!goodsStore.get(g).equals(storeId)) {
                continue;
            }
            boolean match = g.menuName.contains(k) || k.equals(g.menuID) || k.equals(g.articleNumber);
            for (MenuBarCode b : g.menuBarCodeList) {
                match |= k.equals(b.barCode);
            }
            if (match) {
                result.add(g);
            }
        }
        return result;
    }

    /**
     * A stock bill: "in" adds each record's stockNumber, "loss" subtracts it, "inventory" sets the
     * counted amount (remainNumber). A record names its goods by menuId and its unit by
     * menuUnitPriceCode (none for goods without units). Every record is checked before any stock
     * changes.
     */
    synchronized List<InventorySuccess> menuIntout(String storeId, String billId, String billType,
                                                   List<StockRecord> records) throws Refused {
        if (!billType.equals("inventory") && !billType.equals("in") && !billType.equals("loss")) {
            throw new Refused("unknown billType " + billType);
        }
        if (records == null || records.isEmpty()) {
            throw new Refused("stockJsonString holds no record");
        }
        List<Object> holders = new ArrayList<>();
        for (StockRecord r : records) {
            Object holder = stockHolder(storeId, r.menuId, r.menuUnitPriceCode);
            if (holder == null) {
                throw new Refused("no goods " + r.menuId + " unit " + r.menuUnitPriceCode + " in store " + storeId);
            }
            if (!billType.equals("inventory") && number(r.stockNumber) == null) {
                throw new Refused("bad stockNumber " + r.stockNumber + " for " + r.menuId);
            }
            holders.add(holder);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<InventorySuccess> result = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            StockRecord r = records.get(i);
            BigDecimal stock = number(getStock(holders.get(i)));
            if (stock == null) {
                stock = BigDecimal.ZERO;
            }
            switch (billType) {
                case "in":
                    stock = stock.add(number(r.stockNumber));
                    break;
                case "loss":
                    stock = stock.subtract(number(r.stockNumber));
                    break;
                default:
                    stock = new BigDecimal(String.valueOf(r.remainNumber));
                    break;
            }
            String text = text(stock);
            setStock(holders.get(i), text);
            InventorySuccess s = new InventorySuccess();
            s.id = r.stockBatchRecordCode;
            s.stockID = billId;
            s.itemID = r.menuId;
            s.remainAmount = text;
            s.lastUpdateTime = now;
            s.buyingPrice = r.costPrice;
            s.avePrice = r.costPrice;
            s.storeId = storeId;
            result.add(s);
        }
        return result;
    }

    /** The unit (by code) or the goods without units that holds the stock, or null. */
    private Object stockHolder(String storeId, String menuId, String unitCode) {
        for (Goods g : goods) {
            if (!goodsStore.get(g).equals(storeId) || !g.menuID.equals(menuId)) {
                continue;
            }
            if (unitCode == null || unitCode.isEmpty()) {
                return g.menuUnitPriceList.isEmpty() ? g : null;
            }
            for (MenuUnitPrice u : g.menuUnitPriceList) {
                if (unitCode.equals(u.menuUnitPriceCode)) {
                    return u;
                }
            }
        }
        return null;
    }

    private static String getStock(Object holder) {
        return holder instanceof Goods ? ((Goods) holder).stockNumber : ((MenuUnitPrice) holder).stockNumber;
    }

    private static void setStock(Object holder, String stock) {
        if (holder instanceof Goods) {
            ((Goods) holder).stockNumber = stock;
        } else {
            ((MenuUnitPrice) holder).stockNumber = stock;
        }
    }

    private static BigDecimal number(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    /** Page pageNo (from 1) of a store's shifts, newest first. */
    synchronized List<Shift> shiftListPage(String storeId, int pageNo, int pageSize) throws Refused {
        if (pageNo < 1 || pageSize < 1) {
            throw new Refused("pageNo and pageSize must be 1 or more");
        }
        List<Shift> all = new ArrayList<>();
        for (Shift s : shifts) {
            if (s.storeId.equals(storeId)) {
                all.add(s);
            }
        }
        int from = Math.min((pageNo - 1) * pageSize, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size())));
    }

    synchronized List<StoreShiftPayment> shiftItemList(String storeId, String shiftId) {
        List<StoreShiftPayment> result = new ArrayList<>();
        for (StoreShiftPayment p : payments) {
            if (paymentStore.get(p).equals(storeId) && p.shiftID.equals(shiftId)) {
                result.add(p);
            }
        }
        return result;
    }

    // ---- for tests and runs ----

    /**
     * The held stock of a goods: of its unit menuUnitPriceCode, or, with null, of a goods without
     * units. Null when there is no such goods or unit.
     */
    public synchronized Double stock(String storeId, String menuId, String menuUnitPriceCode) {
        Object holder = stockHolder(storeId, menuId, menuUnitPriceCode);
        return holder == null ? null : Double.valueOf(getStock(holder));
    }
}
