/*
 * Order, payment and refund bookkeeping over FI_Order, FI_Payment, FI_Refund, FI_ChangeUp and the
 * coupon, value-added-card and union-bill tables, plus two sales reports. The reports gather
 * distinct store or user rows through queries built by getSaleReportQuery, merge repeats, copy one
 * page into the caller's dataList and fill each copied row with counts and sums from
 * getSaleReportInt. Saving or deleting a payment runs in one MyDB transaction: deleteOtherPayment
 * gives back the balance an existing payment used, and the savePayment_ helpers charge the new
 * way, writing log rows keyed by payId that the delete helpers later read. updateRefund books
 * balancing payment rows when a refund enters or leaves status 5 and, with setBigHouse, keeps
 * order status and paired-order links in step. The class holds no fields, so state lives in the
 * database and in the JList and JObject arguments, which the methods fill in place.
 */
package jvc.util;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.db.Insert;
import jvc.util.db.MyDB;
import jvc.util.db.Query;
import jvc.util.db.Update;
import jvc.util.db.page.CustomPage;

/**
 * Static helpers only; callers pass in the request values, store lists and result lists, and
 * results come back either as return values or as fields written into those objects.
 */
public class OrderUtils {

    /**
     * A null id returns null without a query; otherwise this is the FI_Order row matched by
     * orderId, and setOrderStatus checks that result for null before reading isOpenOrder.
     */
    public static JObject getOrder(String orderId) {
        if (orderId == null) {
            return null;
        } else {
            return DBUtils.getJObject("select * from FI_Order where orderId=?", new String[]{orderId});
        }
    }

    /**
     * Builds the filter shared by the report queries: the caller's stores, the chosen store,
     * designers, order users against orderUserId1,orderUserId2, and the f.orderdate and
     * f2.orderdate bounds applied to dateName. Each date column needs its own query, because the
     * date filter is fixed here.
     */
    private static Query getSaleReportQuery(String sql, JList storeListOld, JObject value, String dateName) {
        // The same store list is passed to every call of this method, so its cursor is rewound
        // first; without the reset a later call would start where the previous walk ended and
        // collect no store ids.
        storeListOld.reset();
        // Starts from the placeholder '-1' so the list is never empty, even for a caller with no
        // stores; stores 3 and 7 give '-1',3,7.
        String inStoreIds = "'-1'";
        boolean limitStores = true;
        while (storeListOld.next()) {
            // The walk stops at store 1, and the ids gathered up to that point are discarded just
            // below, leaving inStoreIds empty.
            if (storeListOld.getString("storeId").equals("1")) {
                limitStores = false;
                break;
            }
            inStoreIds = inStoreIds + "," + storeListOld.getString("storeId");
        }
        //门市1不限制门市
        if (!limitStores) {
            inStoreIds = "";
        }
        String orderStoreId = value.getString("f.orderStoreId");
        String orderUserId = value.getString("f.orderUserId");
        Query query = new Query();//FI_Order
        // The store picked in the filter and the caller's own stores are both applied to the same
        // storeId column, so a report row must satisfy both.
        query.setValue0("storeId", orderStoreId, "in");
        query.setValue0("storeId", inStoreIds, "in");
        query.setValue0("designer", value.getString("f.designer"), "in");
        query.setValue0("orderUserId1,orderUserId2", orderUserId, "in");
        query.setValue0(dateName, value.getString("f.orderdate"), "or>=");
        query.setValue0(dateName, value.getString("f2.orderdate"), "or<=");
        return query;
    }

    /**
     * Appends to userList each row of userListStore whose storeId, orderUserId, Designer and
     * columnId match no row already there, so the four user queries in getSaleReportData2 yield
     * one row per combination. Matching runs against a clone taken on entry, so rows appended
     * during this call are compared only with rows that were present before it. Every incoming
     * row, kept or not, gets a row number one past the current size, for example 5 while userList
     * holds 4.
     */
    private static void mergeUserList(JList userList, JList userListStore) {
        boolean found = false;
        JList userListOld = userList.clone();
        while (userListStore.next()) {
            found = false;
            userListOld.reset();
            while (userListOld.next()) {
                if (userListStore.getString("storeId").equals(userListOld.getString("storeId"))
                        && userListStore.getString("orderUserId").equals(userListOld.getString("orderUserId"))
                        && userListStore.getString("Designer").equals(userListOld.getString("Designer"))
                        && userListStore.getString("columnId").equals(userListOld.getString("columnId"))
                        ) {
                    found = true;
                    break;
                }
            }
            userListStore.getJObject().put("row", userList.size() + 1);
            if (!found) {
                userList.addJObject(userListStore.getJObject());
            }
        }
        // Rewinds userList so the next merge or the paging loop starts from its first row.
        userList.reset();
    }

    /**
     * Same merge as mergeUserList, keyed only on storeId and orderuser. Here only rows that are
     * actually appended get a row number, one past the size before the add. storeListOld is walked
     * from its current cursor, which is fresh from query.execute() in getSaleReportData.
     */
    private static void mergeStoreList(JList storeList, JList storeListOld) {
        boolean found = false;
        JList storeListNew = storeList.clone();
        while (storeListOld.next()) {
            found = false;
            storeListNew.reset();
            while (storeListNew.next()) {
                if (storeListOld.getString("storeId").equals(storeListNew.getString("storeId"))
                        && storeListOld.getString("orderuser").equals(storeListNew.getString("orderuser"))
                        ) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                storeListOld.getJObject().put("row", storeList.size() + 1);
                storeList.addJObject(storeListOld.getJObject());
            }
        }
        storeList.reset();
    }

    /**
     * Builds one report row per store, order user, designer and column. Four distinct queries
     * collect users from the first and second user slots of open orders and of orders with
     * payments, and mergeUserList drops repeats. One page is then copied into dataList, and each
     * copied row gets its count and amount fields. Page totals go back into value under page.total
     * and page.pagecount. sql is only passed on to getSaleReportQuery.
     */
    public static void getSaleReportData2(String sql, JList req, JObject value, JList dataList) {
        int pageSize = value.getInt("limit");
        int pageNo = value.getInt("page");
        // Page numbers below 1 become the first page; limit is used as given.
        if (pageNo <= 0) {
            pageNo = 1;
        }
        //查找所有用户
        JList userList = new JList();
        // The three date columns used one at a time by the open, back and bad counts below are
        // passed together here, so users are gathered under the same dates those counts use.
        String dateName = "orderdate,UnsubscribeTime,balancedate";
        // Threshold for the bad count: orders that are not unsubscribed and whose Receivables is
        // below this configured value.
        int InconformityOrderAmount = ConfigUtils.getInt("InconformityOrderAmount");
        Query query = getSaleReportQuery(sql, req, value, dateName);
        query.setSql("select distinct storeId, orderUserId1 as orderUserId,Designer,column1 as columnId,Column1Name as columnName from FI_Order ");
        // SQL SUBSTRING is 1-based, so this tests the fourth character of OrderId, the same
        // position that setBigHouse and exsitsOrder read with substring(3, 4).
        query.setWhere("where SUBSTRING( OrderId, 4, 1 ) ='C' and isOpenOrder=1 and orderUserId1<>'' ");
        JList userListStore = query.execute();
        //removeSame
        mergeUserList(userList, userListStore);

        // Second pass on the same query object, this time over the second user slot; orderUserId2
        // is paired with column2, just as orderUserId1 was paired with column1.
        query.setSql("select distinct storeId, orderUserId2  as orderUserId,Designer,column2 as columnId,Column2Name as columnName from FI_Order ");
        query.setWhere("where SUBSTRING( OrderId, 4, 1 ) ='C' and isOpenOrder=1 and orderUserId2<>''  ");
        userListStore = query.execute();
        //removeSame
        mergeUserList(userList, userListStore);
        //查找所有用户
        query = getSaleReportQuery(sql, req, value, "PayDate");
        query.setSql("select distinct storeId, orderUserId1 as orderUserId,Designer,column1 as columnId,Column1Name as columnName from FI_Order,FI_Payment ");
        query.setWhere("where FI_Order.orderId=FI_Payment.oldOrderId and orderUserId1<>'' ");
        userListStore = query.execute();
        //removeSame
        mergeUserList(userList, userListStore);

        query.setSql("select distinct storeId, orderUserId2 as orderUserId,Designer,column2 as columnId,Column2Name as columnName from FI_Order,FI_Payment ");
        query.setWhere("where FI_Order.orderId=FI_Payment.oldOrderId  and orderUserId2<>'' ");
        userListStore = query.execute();
        //removeSame
        mergeUserList(userList, userListStore);

        //分页
        CustomPage page = new CustomPage();
        // CustomPage is sized from the merged list. Rows are numbered from 1 and copied only while
        // rowId lies between getStartIndex and getEndIndex inclusive, so with indexes 11 and 20
        // rows 11 to 20 are kept and the loop stops at row 21.
        page.init(userList.size(), pageSize, pageNo);
        userList.reset();
        long rowId = 0;
        while (userList.next()) {
            rowId++;
            if (rowId < page.getStartIndex()) {
                continue;
            }
            if (rowId > page.getEndIndex()) {
                break;
            }
            dataList.addJObject(userList.getJObject());
        }
        // Only the copied page is enriched, so the number of metric queries grows with the page
        // size, not with the whole user list.
        dataList.reset();
        while (dataList.next()) {
            double result = 0;
            //列表固定字段
            dataList.getJObject().put("orderman", DBUtils.getString("select EmployeeName from FI_Employee where EmployeeId=?", new String[]{dataList.getJObject().getString("orderUserId")}));
            dataList.getJObject().put("designername", DBUtils.getString("select EmployeeName from FI_Employee where EmployeeId=?", new String[]{dataList.getJObject().getString("Designer")}));
            dataList.getJObject().put("storename", DBUtils.getString("select storeName from SE_Store where storeId=?", new String[]{dataList.getJObject().getString("storeId")}));

            // Each metric builds a fresh query so that its date bounds fall on its own column:
            // open orders use orderdate, unsubscribed orders use UnsubscribeTime, and bad orders
            // use balancedate.
            query = getSaleReportQuery(sql, req, value, "orderdate");
            query.setSql("select count(*) from FI_Order");
            // These rows carry orderUserId, so getSaleReportInt counts per user and weights orders
            // shared between two users by half.
            double openCount = getSaleReportInt(query, "SUBSTRING( OrderId, 4, 1 ) ='C' and isOpenOrder=1", dataList.getJObject());
            dataList.getJObject().put("opencount", openCount);

            query = getSaleReportQuery(sql, req, value, "UnsubscribeTime");
            query.setSql("select count(*) from FI_Order");
            double backCount = getSaleReportInt(query, "SUBSTRING( OrderId, 4, 1 ) ='C' and IsUnsubscribe=1", dataList.getJObject());
            dataList.getJObject().put("backcount", backCount);

            query = getSaleReportQuery(sql, req, value, "balancedate");
            query.setSql("select count(*) from FI_Order");
            // The threshold is concatenated into the where text as an integer, so a configured
            // 3000 yields Receivables<3000.
            double badCount = getSaleReportInt(query, "SUBSTRING( OrderId, 4, 1 ) ='C' and IsUnsubscribe=0 and Receivables<" + InconformityOrderAmount, dataList.getJObject());
            dataList.getJObject().put("badcount", badCount);
            // endcount is open minus back minus bad: 10 open, 2 back and 1 bad give 7.
            dataList.getJObject().put("endcount", openCount - backCount - badCount);

            query = getSaleReportQuery(sql, req, value, "PayDate");
            query.setSql("select sum(amount) from FI_Order,FI_Payment ");
            double payment = getSaleReportInt(query, "FI_Order.orderId=FI_Payment.oldOrderId and amount>0", dataList.getJObject());
            dataList.getJObject().put("payment", payment);
            // Reuses the PayDate query from the line above, because getSaleReportInt sets a fresh
            // where clause on each call and only the amount sign changes. Negative amounts are
            // summed and made positive, so a sum of -300 becomes 300 and paymentEnd is payment
            // minus that.
            double paymentBack = Math.abs(getSaleReportInt(query, "FI_Order.orderId=FI_Payment.oldOrderId and amount<0", dataList.getJObject()));
            dataList.getJObject().put("paymentBack", paymentBack);
            dataList.getJObject().put("paymentEnd", payment - paymentBack);

            query = getSaleReportQuery(sql, req, value, "saledate");
            query.setSql("select count(*) from FI_Order");
            // Sales are matched on the fourth character of SaleId rather than OrderId and are
            // dated by saledate. The count and the Receivables sum use separate queries with the
            // same condition.
            result = getSaleReportInt(query, "SUBSTRING( SaleId, 4, 1 ) ='X' and IsUnsubscribe=0 and isOpenSale=1", dataList.getJObject());
            dataList.getJObject().put("saleCount", result);
            query = getSaleReportQuery(sql, req, value, "saledate");
            query.setSql("select sum(Receivables) from FI_Order");
            result = getSaleReportInt(query, "SUBSTRING( SaleId, 4, 1 ) ='X' and IsUnsubscribe=0 and isOpenSale=1", dataList.getJObject());
            dataList.getJObject().put("saleAmount", result);

            query = getSaleReportQuery(sql, req, value, "balancedate");
            // The balanced amount adds three price columns of balanced orders that are not
            // unsubscribed, dated by balancedate.
            query.setSql("select sum(BargainPrice+RegularPrice+HighEndAmount) from FI_Order");
            result = getSaleReportInt(query, " IsUnsubscribe=0 and isBalance=1", dataList.getJObject());
            dataList.getJObject().put("balanceAmount", result);
        }
        dataList.reset();
        // The totals describe the whole merged list, not just the page, so the caller can build a
        // pager.
        value.put("page.total", page.getRecordsCount());
        value.put("page.pagecount", page.getTotalPageCount());
    }

    /**
     * Same report shape as getSaleReportData2, but each row is a store plus at most one person.
     * The person is orderUserId1 when the order-user filter is set, otherwise designer when the
     * designer filter is set, otherwise the constant '' so that each store gives a single row.
     * Rows from open orders and from orders with payments are merged by mergeStoreList, one page
     * is copied into dataList and filled with the same metrics, and the page totals are written
     * back into value.
     */
    public static void getSaleReportData(String sql, JList req, JObject value, JList dataList) {
        int pageSize = value.getInt("limit");
        int pageNo = value.getInt("page");
        if (pageNo <= 0) {
            pageNo = 1;
        }
        //查找所有用户
        JList userList = new JList();
        String dateName = "orderdate,UnsubscribeTime,balancedate";
        int InconformityOrderAmount = ConfigUtils.getInt("InconformityOrderAmount");
        Query query = getSaleReportQuery(sql, req, value, dateName);
        // param is spliced into the select list and later used as the column name in setValue; the
        // '' literal marks the ungrouped case, which the !param.equals("''") checks below test
        // for.
        String param = "";
        if (StringUtils.isNotBlank(value.getString("f.orderUserId"))) {
            param = " orderUserId1 ";//orderUserId
        } else if (StringUtils.isNotBlank(value.getString("f.designer"))) {
            param = " designer ";
        } else {
            param = "''";
        }
        // Each row holds storeId and orderuser but no orderUserId, so getSaleReportInt takes its
        // store-only branch for these rows.
        query.setSql("select distinct storeId , " + param + " as orderuser from FI_Order ");
        query.setWhere("where SUBSTRING( OrderId, 4, 1 ) ='C' and isOpenOrder=1  ");
        JList storeList = query.execute();
        //查找所有用户
        query = getSaleReportQuery(sql, req, value, "PayDate");
        query.setSql("select distinct storeId, " + param + " as orderuser  from FI_Order,FI_Payment ");
        query.setWhere("where FI_Order.orderId=FI_Payment.oldOrderId  ");
        JList payStoreList = query.execute();
        //removeSame
        mergeStoreList(storeList, payStoreList);

        //分页
        CustomPage page = new CustomPage();
        page.init(storeList.size(), pageSize, pageNo);
        storeList.reset();
        long rowId = 0;
        while (storeList.next()) {
            rowId++;
            if (rowId < page.getStartIndex()) {
                continue;
            }
            if (rowId > page.getEndIndex()) {
                break;
            }
            dataList.addJObject(storeList.getJObject());
        }
        dataList.reset();
        while (dataList.next()) {
            double result = 0;
            //列表固定字段
            if (StringUtils.isBlank(dataList.getString("orderuser"))) {
                dataList.getJObject().put("people", "全部");
            } else {
                // orderuser holds an order-user id or a designer id, depending on param, and both
                // are looked up as FI_Employee ids.
                dataList.getJObject().put("people", DBUtils.getString("select EmployeeName from FI_Employee where employeeId=? ", new String[]{dataList.getString("orderuser")}));
                query.setValue(param, dataList.getString("orderuser"), "=");
            }
            dataList.getJObject().put("storename", DBUtils.getString("select storeName from SE_Store where storeId=?", new String[]{dataList.getJObject().getString("storeId")}));

            query = getSaleReportQuery(sql, req, value, "orderdate");
            query.setSql("select count(*) from FI_Order");
            // When rows are grouped, each metric query is narrowed to this row's person with an
            // equality on the grouping column; otherwise only the store filter added by
            // getSaleReportInt applies.
            if (!param.equals("''")) {
                query.setValue(param, dataList.getString("orderuser"), "=");
            }
            double openCount = getSaleReportInt(query, "SUBSTRING( OrderId, 4, 1 ) ='C' and isOpenOrder=1", dataList.getJObject());

            dataList.getJObject().put("opencount", openCount);

            query = getSaleReportQuery(sql, req, value, "UnsubscribeTime");
            query.setSql("select count(*) from FI_Order");
            if (!param.equals("''")) {
                query.setValue(param, dataList.getString("orderuser"), "=");
            }
            double backCount = getSaleReportInt(query, "SUBSTRING( OrderId, 4, 1 ) ='C' and IsUnsubscribe=1", dataList.getJObject());
            dataList.getJObject().put("backcount", backCount);

            query = getSaleReportQuery(sql, req, value, "balancedate");
            query.setSql("select count(*) from FI_Order");
            if (!param.equals("''")) {
                query.setValue(param, dataList.getString("orderuser"), "=");
            }
            double badCount = getSaleReportInt(query, "SUBSTRING( OrderId, 4, 1 ) ='C' and IsUnsubscribe=0 and Receivables<" + InconformityOrderAmount, dataList.getJObject());
            dataList.getJObject().put("badcount", badCount);
            dataList.getJObject().put("endcount", openCount - backCount - badCount);

            query = getSaleReportQuery(sql, req, value, "PayDate");
            query.setSql("select sum(amount) from FI_Order,FI_Payment ");
            if (!param.equals("''")) {
                query.setValue(param, dataList.getString("orderuser"), "=");
            }
            double payment = getSaleReportInt(query, "FI_Order.orderId=FI_Payment.oldOrderId and amount>0", dataList.getJObject());
            dataList.getJObject().put("payment", payment);
            // Same reuse of the PayDate query as in getSaleReportData2: only the sign condition
            // changes between the two sums.
            double paymentBack = Math.abs(getSaleReportInt(query, "FI_Order.orderId=FI_Payment.oldOrderId and amount<0", dataList.getJObject()));
            dataList.getJObject().put("paymentBack", paymentBack);
            dataList.getJObject().put("paymentEnd", payment - paymentBack);

            query = getSaleReportQuery(sql, req, value, "saledate");
            query.setSql("select count(*) from FI_Order");
            if (!param.equals("''")) {
                query.setValue(param, dataList.getString("orderuser"), "=");
            }
            result = getSaleReportInt(query, "SUBSTRING( SaleId, 4, 1 ) ='X' and IsUnsubscribe=0 and isOpenSale=1", dataList.getJObject());
            dataList.getJObject().put("saleCount", result);
            query = getSaleReportQuery(sql, req, value, "saledate");
            query.setSql("select sum(Receivables) from FI_Order");
            if (!param.equals("''")) {
                query.setValue(param, dataList.getString("orderuser"), "=");
            }
            result = getSaleReportInt(query, "SUBSTRING( SaleId, 4, 1 ) ='X' and IsUnsubscribe=0 and isOpenSale=1", dataList.getJObject());
            dataList.getJObject().put("saleAmount", result);

            query = getSaleReportQuery(sql, req, value, "balancedate");
            query.setSql("select sum(BargainPrice+RegularPrice+HighEndAmount) from FI_Order");
            if (!param.equals("''")) {
                query.setValue(param, dataList.getString("orderuser"), "=");
            }
            result = getSaleReportInt(query, " IsUnsubscribe=0 and isBalance=1", dataList.getJObject());
            dataList.getJObject().put("balanceAmount", result);
        }
        dataList.reset();
        value.put("page.total", page.getRecordsCount());
        value.put("page.pagecount", page.getTotalPageCount());
    }

    /**
     * Returns three comma-joined orderId lists for one report row's store, designer, user and
     * column. Index 0 holds orders where the user is alone in the first slot, index 1 orders where
     * the user is first beside a second user, and index 2 orders where the user is in the second
     * slot. An entry stays null when execute returns null. Each value goes through sqlText because
     * it is placed inside a quoted literal.
     */
    private static String[] getSaleReportOrderArr(Query q, JObject jobject) {
        q.setSql("select orderId from FI_Order ");
        String[] result = new String[3];
        String where0 = "where SUBSTRING( OrderId, 4, 1 ) ='C' and isOpenOrder=1    and storeId='" + sqlText(jobject.getString("storeId")) + "' and Designer='" + sqlText(jobject.getString("Designer")) + "' ";
        q.setWhere(where0 + " and orderUserId1='" + sqlText(jobject.getString("orderUserId")) + "' and orderUserId2=''  and column1='" + sqlText(jobject.getString("columnId")) + "' ");
        JList list = q.execute();
        if (list != null) {
            result[0] = list.toAString("orderId");
        }
        q.setWhere(where0 + " and orderUserId1='" + sqlText(jobject.getString("orderUserId")) + "' and orderUserId2<>''  and column1='" + sqlText(jobject.getString("columnId")) + "' ");
        list = q.execute();
        if (list != null) {
            result[1] = list.toAString("orderId");
        }
        q.setWhere(where0 + " and orderUserId2='" + sqlText(jobject.getString("orderUserId")) + "'  and column2='" + sqlText(jobject.getString("columnId")) + "'");
        list = q.execute();
        if (list != null) {
            result[2] = list.toAString("orderId");
        }
        return result;
    }

    /**
     * Sums payments for the three lists from getSaleReportOrderArr. Index 0 is weighted fully and
     * indexes 1 and 2 by half, and blank entries are skipped. With sums of 1000, 400 and 600 the
     * total is 1000 + 200 + 300 = 1500.
     */
    private static double getSaleReportPaymentAmount(String[] orderIdArr, String condition) {
        double total = 0;
        for (int i = 0; i < orderIdArr.length; i++) {
            if (StringUtils.isBlank(orderIdArr[i])) {
                continue;
            }
            Query query = new Query();
            query.setSql("select sum(amount)  from FI_Payment ");
            query.setWhere(condition);
            query.setValue("orderId", orderIdArr[i], "in");
            double amount = query.getInt();
            double weight = i == 0 ? 1 : 0.5;
            total += amount * weight;
        }
        return total;
    }

    /**
     * Escapes a value for use inside a single-quoted SQL literal by doubling backslashes and
     * single quotes, so a'b becomes a''b; null is returned unchanged.
     */
    private static String sqlText(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Runs query with condition plus filters taken from the row jobject and returns one number, a
     * count or a sum depending on the select the caller set. Without an orderUserId it filters by
     * store only and returns that value. Otherwise it splits orderUserId on commas and adds each
     * id's weighted share. storeId and each id are escaped with sqlText before being quoted.
     */
    private static double getSaleReportInt(Query query, String condition, JObject jobject) {
        double result = 0;
        String storeId = sqlText(jobject.getString("storeId"));
        if (StringUtils.isBlank(jobject.getString("orderUserId"))) {
            query.setWhere("where " + condition + " and  storeId='" + storeId + "'  ");
            return query.getDouble();
        }
        // A single id gives one pass; a,b gives two passes, and their results are added together.
        String[] userIds = jobject.getString("orderUserId").split(",");

        for (int j = 0; j < userIds.length; j++) {
            String userId = sqlText(userIds[j]);
            // aloneAsUser1 and aloneAsUser2 are orders this id holds alone in either slot and count in
            // full; sharedAsUser1 is the id as orderUserId1 beside a second user, and sharedAsUser2 the
            // id as orderUserId2 beside a first user. Both are weighted by half below.
            query.setWhere("where " + condition + " and  orderUserId1='" + userId + "' and orderUserId2=''   and storeId='" + storeId + "'  ");
            double aloneAsUser1 = query.getDouble();

            query.setWhere("where " + condition + " and  orderUserId2='" + userId + "' and orderUserId1=''   and storeId='" + storeId + "'  ");
            double aloneAsUser2 = query.getDouble();

            query.setWhere("where " + condition + "  and  orderUserId1='" + userId + "' and orderUserId2<>'' and storeId='" + storeId + "'  ");
            double sharedAsUser1 = query.getDouble();
            query.setWhere("where " + condition + "  and  orderUserId2='" + userId + "' and orderUserId1<>'' and storeId='" + storeId + "'  ");
            double sharedAsUser2 = query.getDouble();
            //s2包含的都按0.5算
            result += aloneAsUser1 + aloneAsUser2 + sharedAsUser1 * 0.5 + sharedAsUser2 * 0.5;
        }
        return result;
    }

    /**
     * Adds display fields to an order row jobject in place: the customer address, joined remarks,
     * payment sums by way, derived totals, gift text and, when the order is linked to a big-house
     * order, that order's status fields and payments. Most numbers are stored as strings, while
     * realAmount is stored as a double.
     */
    public static void setOrderData(JObject jobject, JObject value) {
        String orderId = jobject.getString("orderId");
        String bigOrderId = jobject.getString("BigHouseOrderId");
        // The address is merged only when a customer row exists; otherwise the field is left
        // absent.
        JObject row = DBUtils.getJObject("select concat(cityname,',',areaname,',',CustomerAddress)as address from FI_Customer where customerId=?", new String[]{jobject.getString("customerId")});
        if (row != null) {
            jobject.merge(row);
        }
        jobject.put("orderRemark", jobject.getString("remark") + " " + jobject.getString("saleremark") + " " + jobject.getString("appraisalpriceremark") + " " + jobject.getString("balanceRemark"));
        //待退金额
        double writeDownAmount = DBUtils.getDouble("select sum(WriteDownAmount) from FI_Refund  where WriteDownAmount>0 and RefundStatus=5 and orderId=?", new String[]{orderId});
        //合计金额
        double sumamount = DBUtils.getDouble("select sum(amount) from FI_Payment  where OrderId=? and paymentWayName not in('增值卡','代金券','大家居返款','合作伙伴返款')", new String[]{orderId});
        jobject.put("sumamount", "" + sumamount);
        //返现金额
        double sumamount_backcash = Math.abs(DBUtils.getDouble("select sum(amount) from FI_Payment  where OrderId=? and paymentWayName  in('返现')", new String[]{orderId}));
        jobject.put("sumamount_backcash", "" + sumamount_backcash);

        // Special-cost refunds are also made positive and later subtracted from the total.
        double sumamount_backSpecial = Math.abs(DBUtils.getDouble("select sum(amount) from FI_Payment  where OrderId=? and paymentWayName  in('退特殊费用')", new String[]{orderId}));
        jobject.put("sumamount_backspecial", "" + sumamount_backSpecial);

        // hasPaymentChecked is 1 when any payment of the order is checked, which is the same test
        // deleteOrder uses to refuse deletion.
        jobject.put("hasPaymentChecked", "" + (DBUtils.exists("select * from FI_Payment  where isPaymentChecked=1 and OrderId=?", new String[]{orderId}) ? 1 : 0));
        //代金券金额
        double sumamount_cashCoupon = DBUtils.getDouble("select sum(amount) from FI_Payment  where OrderId=? and paymentWayName in('代金券') ", new String[]{orderId});
        jobject.put("sumamount_cashCoupon", "" + sumamount_cashCoupon);
        //增值卡金额
        double sumamount_valueadd = DBUtils.getDouble("select sum(amount) from FI_Payment  where OrderId=? and paymentWayName in('增值卡') ", new String[]{orderId});
        jobject.put("sumamount_valueadd", "" + sumamount_valueadd);
        // Worked example: DiscountAmount 500, cashback 200, coupons 300 and card 1000 give a
        // discount of 2000. With OriginalPrice 10000, Receivables is 8000. Adding SpecialCost 400
        // and subtracting 100 of special refunds gives 8300. Subtracting a 300 pending write-down
        // leaves a balance of 8000, and with 7000 received, Difference is 1300.
        double sumamount_discounttotal = jobject.getDouble("DiscountAmount") + sumamount_backcash + sumamount_cashCoupon + sumamount_valueadd;//总折扣金额
        //总折扣金额
        jobject.put("sumamount_discounttotal", "" + sumamount_discounttotal);
        //收款金额=总额-总折扣金额
        double Receivables = jobject.getDouble("OriginalPrice") - sumamount_discounttotal;
        jobject.put("Receivables", "" + Receivables);
        //总款=收款+特殊费用-退特殊费用
        double ReceivablesAmount = Receivables + jobject.getDouble("SpecialCost") - sumamount_backSpecial;
        jobject.put("ReceivablesAmount", "" + ReceivablesAmount);
        //余款=总款-待退
        jobject.put("OrderBalanceAmount", "" + (ReceivablesAmount - writeDownAmount));
        //差=总款-合计金额
        jobject.put("Difference", "" + (ReceivablesAmount - sumamount));
        //有效金额=代金券+增值卡
        double sumAddAmount = sumamount_cashCoupon + sumamount_valueadd;
        jobject.put("sumAddAmount", "" + sumAddAmount);

        //赠品名称
        String giftName = DBUtils.getString("select concat(giftHanderOutWay,giftQuantity,giftName,giftSpec)as giftName from FI_OrderGift where orderId=?", new String[]{orderId});
        // Only the single gift row returned by the lookup is used; without one, giftName is left
        // unset.
        if (giftName != null) {
            jobject.put("giftName", "" + giftName);
        }
        double sumBighouseBackAmount = 0;
        String showStar = "";
        // BigHouseOrderId is written by setBigHouse when the customer has an order of the paired
        // type, and the star marks such linked orders.
        if (StringUtils.isNotBlank(bigOrderId)) {
            showStar = "＊";
            //获取关联单退款金额
            sumBighouseBackAmount = DBUtils.getDouble("select sum(RefundAmount) as sumBighouseBackAmount from FI_Refund where OrderId=? and RefundReasonName='大家居返款' and RefundStatus=5 ", new String[]{orderId});
            jobject.put("sumBighouseBackAmount", "" + sumBighouseBackAmount);
            // The linked order's columns are read under aliased names, so merging them does not
            // overwrite this order's own dates, store or status flags.
            row = DBUtils.getJObject("select OrderDate as BigHouseOpenDate,saleId as BigHouseSaleId,saleDate as BigHouseSaleDate,ReferralPersonName as bighouseReferralPersonName, orderusername1 as bigHouseOrderUserId1Name,OrderUserName2 as bigHouseOrderUserIdName2,StoreId as bigHouseStoreId , isopenorder as isopenorder_bighouse,isopensale as isopensale_bighouse,isbalance as isbalance_bighouse,issubmitfactory as issubmitfactory_bighouse,isappraisalprice as isappraisalprice_big,isunsubscribe as isunsubscribe_bighouse,orderstatus as bighouseorderstatus from  FI_Order where orderId=?", new String[]{bigOrderId});
            if (row != null) {
                jobject.merge(row);
            }
            //关联单收款金额
            double bigSumAmount = DBUtils.getDouble("select sum(amount) from FI_Payment  where orderId=?  ", new String[]{bigOrderId});
            jobject.put("bigSumAmount", "" + bigSumAmount);
        }
        //除开大家居返款和合作伙伴返款的收款金额
        double realAmount = sumamount - sumBighouseBackAmount - jobject.getDouble("PartnerReturns");
        jobject.put("realAmount", realAmount);
        jobject.put("showStar", showStar);
        //收款金额-增值卡、代金券
        jobject.put("trueSumAmount", "" + sumamount);

    }

    /**
     * Adds attendance and column-leader fields for one month to an employee row. The month comes
     * from the filter value f.HireDate,LeaveDate,isLeaved, or from the current year and month when
     * that is blank, and it spans startDate up to endDate, the first day of the next month.
     * Without a timesheet row the employee counts as due every day of the month with no leave.
     */
    public static void setEmploeeData(JObject jobject, JObject value) {
        String employeeId = jobject.getString("employeeId");
        String month = value.getString("f.HireDate,LeaveDate,isLeaved");
        String startMonth = month;
        if (StringUtils.isBlank(month)) {
            startMonth = DateUtils.year() + "-" + DateUtils.month();
        }
        String startDate = startMonth + "-01";
        String endDate = DateUtils.addMonth(startDate, 1);
        //本月天数
        int monthDays = DateUtils.getDaysOfMonth(startDate);
        int dutyCount = monthDays, leaveCount = 0;
        JObject row = DBUtils.getJObject("select * from   FI_TimeSheet where  EmployeeId=?  and CheckMonth=?", new String[]{employeeId, startMonth});
        if (row != null) {
            dutyCount = row.getInt("DutyCount");
            leaveCount = row.getInt("LeaveCount");
        }
        //应到天数
        jobject.put("DutyCount", dutyCount);
        //请假天数
        jobject.put("LeaveCount", leaveCount);
        //当月天数
        jobject.put("MonthDays", monthDays);
        //考勤月份
        jobject.put("CheckMonth", startMonth);
        //增加列表字段,columnName 组长
        //查找组员
        JList memberList = DBUtils.getJList("select *\tfrom FI_ColumnMember where memberId=? and joinDate<=? and (isMemberLeave=0 or leaveDate>=?)", new String[]{employeeId, startDate, endDate});
        //组员
        while (memberList.next()) {
            // A membership counts when the employee joined by the first day of the month and had
            // not left before the first day of the next month. The column must be active under the
            // same window. The first match sets columnName to that column's header and ends the
            // method.
            row = DBUtils.getJObject("select *\tfrom FI_Column where columnId=? and columnBeginDate<=? and (isColumnFire=0 or columnEndDate>=?)", new String[]{memberList.getString("columnId"), startDate, endDate});
            if (row != null) {
                jobject.put("columnName", DBUtils.getString("select employeeName from FI_Employee where employeeId=?", new String[]{row.getString("columnHeader")}));
                return;
            }
        }
        //组长
        row = DBUtils.getJObject("select  *\tfrom FI_Column where columnHeader=? and columnBeginDate<=? and (isColumnFire=0 or columnEndDate>=?)", new String[]{employeeId, startDate, endDate});
        if (row != null) {
            jobject.put("columnName", DBUtils.getString("select employeeName from FI_Employee where employeeId=?", new String[]{row.getString("columnHeader")}));
        }
    }

    /**
     * Deletes an order, its change-up rows and each payment whose oldOrderId is the order, undoing
     * coupon, card and union-bill usage first, all in one transaction. It returns code 0 with a
     * message on refusal or failure and code 1 on success. Refusals happen before the transaction
     * opens, so nothing has been changed when one is returned.
     */
    public static JObject deleteOrder(String orderId) {
        JObject re = new JObject();
        re.put("code", 0);
        if (StringUtils.isBlank(orderId)) {
            re.put("message", "订单号错误!");
            return re;
        }
        //验证收款状态
        if (DBUtils.exists("select * from FI_Payment  where isPaymentChecked=1 and OrderId=?", new String[]{orderId})) {
            re.put("message", "存在已审核收款!");
            return re;
        }
        // A locked change-up row also blocks deletion, because the change-up rows are deleted
        // together with the order.
        if (DBUtils.exists("select * from FI_ChangeUp where isChangeUpLock=1 and orderId=?", new String[]{orderId})) {
            re.put("message", "关联改补单已锁定!");
            return re;
        }
        // Payments are fetched outside the transaction. A checked one among them throws inside it,
        // so the rollback restores any payments already deleted in this loop.
        JList paymentList = DBUtils.getJList("select * from FI_Payment where oldOrderId=?", new String[]{orderId});
        MyDB db = new MyDB();
        try {
            db.beginTrans();
            while (paymentList.next()) {
                if (paymentList.getInt("isPaymentChecked") == 1) {
                    throw new Exception("收款记录已锁定！");
                }
                // Usage is given back before the payment row is removed, while its payId can still
                // be matched to the log rows.
                deleteOtherPayment(paymentList.getString("payId"), paymentList.getJObject(), db);
                db.execute("delete from FI_Payment where payId=?", new String[]{paymentList.getString("payId")});
            }
            db.execute("delete from FI_Order where orderId=?", new String[]{orderId});
            db.execute("delete from FI_ChangeUp where orderId=?", new String[]{orderId});
            db.commit();
        } catch (Exception e) {
            // Any failure rolls back and closes the connection here and returns the exception
            // text, so the close after the block runs only on success.
            e.printStackTrace();
            db.rollback();
            db.close();
            re.put("message", "操作失败:" + e.getMessage());
            return re;
        }
        db.close();
        re.put("code", 1);
        re.put("message", "订单删除成功!");
        return re;
    }

    /**
     * Deletes one unchecked payment and reverses its balance usage in one transaction; the code
     * and message follow the same pattern as deleteOrder.
     */
    public static JObject deletePayment(String payId) {
        JObject re = new JObject();
        re.put("code", 0);
        if (StringUtils.isBlank(payId)) {
            re.put("message", "订单号错误!");
            return re;
        }
        JObject paymentObject = DBUtils.getJObject("select * from FI_Payment where payId=?", new String[]{payId});
        if (paymentObject == null) {
            re.put("message", "订单不存在!");
            return re;
        }
        if (paymentObject.getInt("isPaymentChecked") == 1) {
            re.put("message", "订单已锁定!");
            return re;
        }
        MyDB db = new MyDB();
        try {
            db.beginTrans();
            deleteOtherPayment(payId, paymentObject, db);
            db.execute("delete from FI_Payment where payId=?", new String[]{payId});
            db.commit();
        } catch (Exception e) {
            e.printStackTrace();
            db.rollback();
            db.close();
            re.put("message", "操作失败:" + e.getMessage());
            return re;
        }
        db.close();
        re.put("code", 1);
        re.put("message", "收款删除成功!");
        return re;
    }

    /**
     * A coupon payment can span several coupons, with one log row each as savePayment_CashCoupon
     * writes them, so each logged amount is given back to its coupon before the logs are deleted.
     */
    private static void deletePayment_CashCoupon(String payId, MyDB db) throws Exception {
        JList paymentData = DBUtils.getJList("select * from FI_CashCouponLog where payId=? ", new String[]{payId});
        if (paymentData == null) {
            return;
        }
        while (paymentData.next()) {
            db.execute("update FI_CashCoupon set CouponAmountUsed=CouponAmountUsed-" + paymentData.getDouble("CouponAmountUsed") + " where CouponId=?", new String[]{paymentData.getString("CouponId")});
        }
        db.execute("delete from FI_CashCouponLog where payId=?", new String[]{payId});
    }

    /**
     * Card payments write a single log row, so one row is read and its two amounts are subtracted
     * from the card's used totals before the log is deleted; with no log row there is nothing to
     * undo.
     */
    private static void deletePayment_ValueAddedCard(String payId, MyDB db) throws Exception {
        JObject paymentData = DBUtils.getJObject("select * from FI_ValueAddedCardLog where payId=? ", new String[]{payId});
        if (paymentData == null) {
            return;
        }
        db.execute("update FI_ValueAddedCard set WardrobeAmountUsed=WardrobeAmountUsed-" + paymentData.getDouble("WardrobeAmountUsed") + ",KitchenCabinetAmountUsed=KitchenCabinetAmountUsed-" + paymentData.getDouble("KitchenCabinetAmountUsed") + " where cardId=?", new String[]{paymentData.getString("cardId")});
        db.execute("delete from FI_ValueAddedCardLog where payId=?", new String[]{payId});
    }

    /**
     * Same single-log undo as for cards, for the union bill's one used total.
     */
    private static void deletePayment_UnionBill(String payId, MyDB db) throws Exception {
        JObject paymentData = DBUtils.getJObject("select * from FI_UnionBillLog where payId=?", new String[]{payId});
        if (paymentData == null) {
            return;
        }
        db.execute("update FI_UnionBill set unionBillAmountUsed=unionBillAmountUsed-" + paymentData.getDouble("unionBillAmountUsed") + " where unionBillId=?", new String[]{paymentData.getString("unionBillId")});
        db.execute("delete from FI_UnionBillLog where payId=?", new String[]{payId});
    }

    /**
     * Charges module.Amount against the chosen union bill inside the caller's transaction. An
     * amount above the remaining balance throws; otherwise the used total is raised and a log row
     * keyed by payId is written for deletePayment_UnionBill. orderId is the business order
     * resolved by savePayment and supplies the customer and store, while the log's orderId is
     * module.OrderId as entered, which may be a change-up number. Thrown messages appear in the
     * caller's failure message.
     */
    private static void savePayment_UnionBill(String userPayId, String orderId, JObject value, MyDB db) throws Exception {
        double amount = value.getDouble("module.Amount");
        String unionBillId = value.getString("unionBillId");
        if (StringUtils.isBlank(unionBillId)) {
            throw new Exception("联盟单未选择");
        }
        String payOrderId = value.getString("module.OrderId");
        String userId = value.getString("module.CreateUserId");
        String createTime = DateUtils.now();
        String customerId = DBUtils.getString("select customerId\tfrom FI_Order where orderId=?", new String[]{orderId});
        String storeId = DBUtils.getString("select storeId\tfrom FI_Order where orderId=?", new String[]{orderId});
        // Reading through db sees usage just given back by deleteOtherPayment when an existing
        // union-bill payment is edited, so its old amount counts as available.
        double oldamount = DBUtils.getDouble("select unionBillAmount-unionBillAmountUsed from  FI_UnionBill  where unionBillId=?", new String[]{unionBillId}, db);
        if (oldamount < amount) {
            throw new Exception("联盟单余额不足");
        }
        db.execute("update FI_UnionBill set unionBillAmountUsed=unionBillAmountUsed+" + amount + " where unionBillId=?", new String[]{unionBillId});
        Insert insert = new Insert("FI_UnionBillLog");
        insert.setValue("orderId", payOrderId);
        insert.setValue("unionBillAmountUsed", amount);
        insert.setValue("CreateUserId", userId);
        insert.setValue("CreateTime", createTime);
        insert.setValue("CustomerId", customerId);
        insert.setValue("unionBillId", unionBillId);
        insert.setValue("StoreId", storeId);
        insert.setValue("payId", userPayId);
        insert.executeEx(db);
    }

    /**
     * Spreads module.Amount over the order's coupons that still have balance and expire after the
     * pay date, in the order the query returns them, and logs each share under payId. The total
     * check throws first when the coupons together cannot cover the amount.
     */
    private static void savePayment_CashCoupon(String userPayId, String orderId, JObject value, MyDB db) throws Exception {
        String payDate = value.getString("module.PayDate.date");
        double amount = value.getDouble("module.Amount");
        String payOrderId = value.getString("module.OrderId");
        String userId = value.getString("module.CreateUserId");

        // The total is read through db, so coupon usage given back earlier in the same transaction
        // counts as available.
        double sumOldAmount = DBUtils.getDouble("select sum(CouponAmount-CouponAmountUsed) as amount from FI_CashCoupon where ExpiryDate>? and CouponAmount-CouponAmountUsed>0 and orderId=? ", new String[]{payDate, orderId}, db);
        if (amount > sumOldAmount) {
            throw new Exception("可用金额不足");
        }
        String sql = "select * from FI_CashCoupon where orderId=? and ExpiryDate>?";
        sql += " and CouponAmount-CouponAmountUsed>0 ";
        JList oldCouponList = DBUtils.getJList(sql, new String[]{orderId, payDate});
        while (oldCouponList.next()) {
            String couponId = oldCouponList.getString("CouponId");

            double oldAmount = 0, newCouponAmount = 0, newOldAmount = 0;
            //逐张代金券扣减，不足部分留给下一张
            if (amount < oldCouponList.getDouble("CouponAmount") - oldCouponList.getDouble("CouponAmount" + "Used")) {
                oldAmount = amount;
                newOldAmount = 0;
                newCouponAmount = amount;
            } else {
                oldAmount = oldCouponList.getDouble("CouponAmount") - oldCouponList.getDouble("CouponAmount" + "Used");
                newOldAmount = amount - oldAmount;
                newCouponAmount = oldAmount;
            }

            db.execute("update FI_CashCoupon set CouponAmountUsed=CouponAmountUsed+" + newCouponAmount + " where CouponId=?", new String[]{couponId});
            String customerId = DBUtils.getString("select customerId\tfrom FI_Order where orderId=?", new String[]{orderId});
            String storeId = DBUtils.getString("select storeId\tfrom FI_Order where orderId=?", new String[]{orderId});
            Insert insert = new Insert("FI_CashCouponLog");
            insert.setValue("orderId", payOrderId);
            insert.setValue("CouponAmount" + "Used", newCouponAmount);
            insert.setValue("CreateUserId", userId);
            insert.setValue("CreateTime", DateUtils.now());
            insert.setValue("CustomerId", customerId);
            insert.setValue("CouponId", couponId);
            insert.setValue("StoreId", storeId);
            insert.setValue("payId", userPayId);
            insert.executeEx(db);
            amount = newOldAmount;
        }
    }

    /**
     * Charges the card's two separate balances, using WardrobeAmount and KitchenCabinetAmount
     * taken from value rather than module.Amount. Either one above its remaining balance throws
     * before anything is written. Otherwise both used totals are raised and one log row keyed by
     * payId is written for deletePayment_ValueAddedCard.
     */
    private static void savePayment_ValueAddedCard(String userPayId, String orderId, JObject value, MyDB db) throws Exception {
        String cardId = value.getString("cardId");
        String sql = "select cardid,(WardrobeAmount-WardrobeAmountUsed) as wamount,(KitchenCabinetAmount-KitchenCabinetAmountUsed)as kamount from FI_ValueAddedCard ";
        JObject cardData = DBUtils.getJObject(sql + " where cardId =?", new String[]{cardId}, db);
        if (cardData == null) {
            throw new Exception("增值卡不存在");
        }
        double wardrobeAmount = value.getDouble("WardrobeAmount");
        double kitchenCabinetAmount = value.getDouble("KitchenCabinetAmount");
        if (cardData.getDouble("wamount") < wardrobeAmount || cardData.getDouble("kamount") < kitchenCabinetAmount) {
            throw new Exception("可用金额不足");
        }

        String payOrderId = value.getString("module.OrderId");
        String userId = value.getString("module.CreateUserId");
        String createTime = DateUtils.now();
        String customerId = DBUtils.getString("select customerId\tfrom FI_Order where orderId=?", new String[]{orderId});
        String storeId = DBUtils.getString("select storeId\tfrom FI_Order where orderId=?", new String[]{orderId});
        db.execute("update FI_ValueAddedCard set WardrobeAmountUsed=WardrobeAmountUsed+" + wardrobeAmount + ",KitchenCabinetAmountUsed=KitchenCabinetAmountUsed+" + kitchenCabinetAmount + " where cardId=?", new String[]{cardId});
        Insert insert = new Insert("FI_ValueAddedCardLog");
        insert.setValue("orderId", payOrderId);
        insert.setValue("WardrobeAmountUsed", wardrobeAmount);
        insert.setValue("KitchenCabinetAmountUsed", kitchenCabinetAmount);
        insert.setValue("CreateUserId", userId);
        insert.setValue("CreateTime", createTime);
        insert.setValue("CustomerId", customerId);
        insert.setValue("CardId", cardId);
        insert.setValue("StoreId", storeId);
        insert.setValue("payId", userPayId);
        insert.setDebug(true);
        insert.executeEx(db);
    }

    /**
     * Undoes the balance usage behind a payment, chosen by its PaymentWayName. The three names
     * differ, so at most one handler runs; other ways have no usage to undo. It is called before a
     * payment row is deleted or rewritten.
     */
    private static void deleteOtherPayment(String payId, JObject paymentData, MyDB db) throws Exception {
        if ("联盟换单".equals(paymentData.getString("PaymentWayName"))) {
            deletePayment_UnionBill(payId, db);
        }
        if ("增值卡".equals(paymentData.getString("PaymentWayName"))) {
            deletePayment_ValueAddedCard(payId, db);
        }
        if ("代金券".equals(paymentData.getString("PaymentWayName"))) {
            deletePayment_CashCoupon(payId, db);
        }
    }

    /**
     * Creates or rewrites payment payId from request value in one transaction. It resolves the
     * business order and store and validates the way and amount. It then writes the row, undoes
     * the old way's usage for an existing payment, and charges the new way through the matching
     * savePayment_ helper. checkedAdmin allows a checked payment to be changed. Returns code 0
     * with a message on refusal or failure and code 1 on success.
     */
    public static JObject savePayment(JObject value, boolean checkedAdmin) {
        JObject re = new JObject();
        re.put("code", 0);
        String payId = value.getString("key.payId");
        // key.payId takes precedence; module.payId is used only when it is blank.
        if (StringUtils.isBlank(payId)) {
            payId = value.getString("module.payId");
        }
        if (StringUtils.isBlank(payId)) {
            re.put("message", "订单号错误!");
            return re;
        }
        JObject paymentData = DBUtils.getJObject("select * from FI_Payment where payId=?", new String[]{payId});
        int newRecord = 0;
        int isChancgeUp = 0;
        // newRecord is 1 when no payment with this payId exists yet, so the request creates a new
        // row.
        if (paymentData == null) {
            newRecord = 1;
            paymentData = new JObject();
        }
        if (!checkedAdmin && paymentData.getInt("isPaymentChecked") == 1) {
            re.put("message", "订单已锁定!");
            return re;
        }
        String orderId = value.getString("module.OrderId");//业务订单号
        String oldOrderId = "";//原来的订单号
        isChancgeUp = value.getInt("module.isChangeUp") == 1 ? 1 : 0;//业务是不是改补单 
        // An existing payment keeps its stored oldOrderId and change-up flag; only a new payment
        // takes them from the request.
        if (newRecord != 1) {
            oldOrderId = paymentData.getString("oldOrderId");
            isChancgeUp = paymentData.getInt("isChangeUp") == 1 ? 1 : 0;//原来是不是改补单
        } else {
            //新收款单oldOrderId是业务订单
            oldOrderId = orderId;
        }
        //关联订单门市
        String changeupStoreId = isChancgeUp == 1 ? DBUtils.getString("select storeId from FI_ChangeUp where ChangeUpNo=?", new String[]{orderId}) : null;
        // When oldOrderId names no order, orderId is treated as a change-up number. Its parent
        // order becomes oldOrderId, its store is used, and the payment is marked as change-up; an
        // unknown number stops here. Otherwise a change-up payment uses the change-up's store,
        // looked up by ChangeUpNo, and any other payment uses the order's store.
        JObject orderData = DBUtils.getJObject("select * from FI_Order where orderId=?", new String[]{oldOrderId});
        String storeId = "";
        if (orderData == null) {
            oldOrderId = DBUtils.getString("select orderId from FI_ChangeUp where ChangeUpNo=?", new String[]{orderId});
            if (StringUtils.isBlank(oldOrderId)) {
                re.put("message", "订单不存在!");
                return re;
            } else {
                storeId = DBUtils.getString("select storeId from FI_ChangeUp where ChangeUpNo=?", new String[]{orderId});
                isChancgeUp = 1;
            }
        } else {
            //改补单门市或原业务门市
            storeId = isChancgeUp == 1 ? changeupStoreId : orderData.getString("storeId");
        }
        if (StringUtils.isBlank(value.getString("module.PaymentWayName"))) {
            re.put("message", "请选择收款方式!");
            return re;
        }
        // Zero is refused; negative amounts pass, and the cashback way is made negative below
        // whatever sign was entered.
        if (value.getDouble("module.Amount") == 0) {
            re.put("message", "收款金额错误!");
            return re;
        }
        MyDB db = new MyDB();
        try {
            db.beginTrans();
            Update update = new Update("FI_Payment");
            update.setKey("payId", payId);
            update.setValue("PayDate", DateUtils.toDate(value.getString("module.PayDate.date")));
            update.setValue("UpdateTime", DateUtils.now());
            update.setValue("UpdateUserId", value.getString("module.UpdateUserId"));
            update.setValue("orderStoreId", storeId);
            update.setValue("payDesignerStoreId", value.getString("payDesignerStoreId"));
            update.setValue("payDesigner", value.getString("payDesigner"));

            if (newRecord == 1) {
                update.setValue("CreateUserId", value.getString("module.CreateUserId"));
                update.setValue("CreateTime", DateUtils.now());
            } else {
                // Giving back the old way's usage before the new one is charged keeps balances
                // right when an edit changes the amount or the way; both steps share the
                // transaction.
                deleteOtherPayment(payId, paymentData, db);
            }
            String payWayName = value.getString("module.paymentWayName");
            double amount = value.getDouble("module.Amount");
            // 200 or -200 entered for cashback are both stored as -200, which setOrderData reads
            // back with abs.
            if (payWayName.equals("返现")) {
                amount = Math.abs(amount) * -1;
            }
            update.setValue("orderId", orderId);
            update.setValue("oldOrderId", oldOrderId);
            update.setValue("PaymentWayId", value.getString("module.PaymentWayId"));
            update.setValue("PaymentRemark", value.getString("module.PaymentRemark"));
            update.setValue("Amount", amount);
            update.setValue("paymentWayName", payWayName);
            update.setValue("payStoreId", value.getString("module.payStoreId"));
            update.setValue("PayCardId", value.getString("module.PayCardId"));
            update.setValue("ReceiptNo", value.getString("module.ReceiptNo"));
            update.setValue("isChangeUp", isChancgeUp == 1 ? 1 : 0);
            update.setValue("isPaymentChecked", value.getInt("module.isPaymentChecked"));
            update.setValue("IsClosed", value.getInt("module.IsClosed"));
            update.setValue("IsFinancialBalance", value.getInt("module.IsFinancialBalance"));
            update.setValue("payUserId", value.getString("module.payUserId"));

            // The payment row is written before the usage helpers run, so if one of them throws,
            // the rollback drops this row too.
            update.executeEx(db, true);
            if ("联盟换单".equals(payWayName)) {
                savePayment_UnionBill(payId, oldOrderId, value, db);
            }
            if ("增值卡".equals(payWayName)) {
                savePayment_ValueAddedCard(payId, oldOrderId, value, db);
            }
            if ("代金券".equals(payWayName)) {
                savePayment_CashCoupon(payId, oldOrderId, value, db);
            }
            db.commit();
        } catch (Exception e) {
            e.printStackTrace();
            db.rollback();
            db.close();
            re.put("message", "操作失败:" + e.getMessage());
            return re;
        }
        db.close();
        re.put("code", 1);
        re.put("message", "操作成功!");
        return re;
    }

    public static void setOrderStatus(String orderId) {
        //收款金额为0时订单状态设置为0，否则已开单的订单设置为1
        double sumAmount = DBUtils.getDouble("select sum(amount) from FI_Payment  where OrderId=? ", new String[]{orderId});
        if (sumAmount == 0) {
            DBUtils.execute("update FI_Order set orderStatus=0 where orderId=?", new String[]{orderId});
            return;
        }
        JObject orderObject = getOrder(orderId);
        if (orderObject == null) {
            return;
        }
        // An order that has payments but is not yet opened keeps its current status.
        if (orderObject.getInt("isOpenOrder") == 1) {
            DBUtils.execute("update FI_Order set orderStatus=1 where orderId=?", new String[]{orderId});
        }
    }

    /**
     * Links a customer's paired orders. The third character of an order id is its type and the
     * fourth its kind, and only kind C is handled. Type M pairs with Y, and every other type pairs
     * with M. If the customer has an order of the other type, orders of this type point to it and
     * orders of the other type point to this one through BigHouseOrderId and BigHouseSaleId. If
     * not, the links on all of the customer's MC and YC orders are cleared.
     */
    public static void setBigHouse(String orderId) {
        JObject orderData = DBUtils.getJObject("select * from FI_Order where orderId=?", new String[]{orderId});
        if (orderData == null) {
            return;
        }
        String customerId = orderData.getString("customerId");
        // These positions match the 1-based SQL SUBSTRING(OrderId, 3, 2) below: for an id whose
        // third and fourth characters are Y and C, the search looks for MC orders.
        String orderType = orderId.substring(2, 3);
        String idKind = orderId.substring(3, 4);
        if (!idKind.equals("C")) {
            return;
        }
        String otherType = "M";
        if (orderType.equals("M")) {
            otherType = "Y";
        }
        JObject relationOrderOfOtherType = DBUtils.getJObject("select * from FI_Order where  customerId=? and SUBSTRING( OrderId, 3, 2 ) ='" + otherType + "C' and orderId<>? ", new String[]{customerId, orderId});
        if (relationOrderOfOtherType == null) {
            // Clearing covers both types, so an order left without a partner is unlinked as well.
            DBUtils.execute("update FI_Order set IsBigHouseSameOrderUser=0,BigHouseOrderId='',BigHouseSaleId='' where customerId=? and SUBSTRING( OrderId, 3, 2 ) in('MC','YC')", new String[]{customerId});
        } else {
            // The first update targets this order's own type (orderType plus C) and the second
            // targets the other type, so both sides get the partner's ids. If the customer has
            // several orders of one type, all of them receive the same partner.
            DBUtils.execute("update FI_Order set IsBigHouseSameOrderUser=1,BigHouseOrderId=?,BigHouseSaleId=? where SUBSTRING( OrderId, 3, 2 ) =? and customerId=?", new String[]{relationOrderOfOtherType.getString("orderId"), relationOrderOfOtherType.getString("saleId"), orderType + "C", customerId});
            DBUtils.execute("update FI_Order set IsBigHouseSameOrderUser=1,BigHouseOrderId=?,BigHouseSaleId=? where SUBSTRING( OrderId, 3, 2 ) ='" + otherType + "C' and customerId=?", new String[]{orderData.getString("orderId"), orderData.getString("saleId"), customerId});
        }
    }

    /**
     * Writes one FI_OrderLog row with a serial id and the current time; it is handed to
     * executeAsync, so the caller gets no result back.
     */
    public static void log(String userId, String orderId, String moduleName, String orderRemark) {
        Insert insert = new Insert("FI_OrderLog");
        insert.setValue("logId", DBUtils.getSerialNo("FI_OrderLog"));
        insert.setValue("CreateTime", DateUtils.now());
        insert.setValue("userId", userId);
        insert.setValue("orderId", orderId);
        insert.setValue("moduleName", moduleName);
        insert.setValue("remark", orderRemark);
        insert.executeAsync();
    }

    /**
     * Lists a store's employees in the two posts named in the query who were hired on or before
     * orderDate and had not left before it. Any blank argument, or no matching post, gives an
     * empty list. The post ids are joined into the in clause with toAString.
     */
    public static JList getDesigner(String storeId, String orderDate) {
        if (StringUtils.isBlank(storeId)) {
            return new JList();
        }
        if (StringUtils.isBlank(orderDate)) {
            return new JList();
        }
        JList postList = DBUtils.getJList("select postId from FI_Post where postname in('设计师','设计主管')");
        if (postList == null || postList.size() == 0) {
            return new JList();
        }
        return DBUtils.getJList("select * from  FI_Employee where postId in(" + postList.toAString("PostId") + ") and  HireDate<=? and (isLeaved=0 or LeaveDate>=?) and storeId=?", new String[]{orderDate, orderDate, storeId});
    }

    /**
     * Ids shorter than ten characters are rejected without a query. A G in the fourth position
     * marks a change-up number, which is checked in FI_ChangeUp; any other id is checked in
     * FI_Order. updateRefund uses the same G test.
     */
    public static boolean exsitsOrder(String orderId) {
        if (orderId == null) {
            return false;
        }
        if (orderId.length() < 10) {
            return false;
        }
        if (orderId.substring(3, 4).equals("G")) {
            return DBUtils.exists("select * from FI_ChangeUp where ChangeUpNo=?", new String[]{orderId});
        } else {
            return DBUtils.exists("select * from FI_Order where orderId=?", new String[]{orderId});
        }
    }

    /*
    退款转移账目说明：
    payMonth接收款月份
     */
    public static JObject updateRefund(String orderId, String refundId, double bargainPrice, double regularPrice, double highEndAmount, String payMonth, String writeDownDate, int refundStatus) {
        // Moves refund refundId to refundStatus and books the payments tied to status 5. Entering
        // 5 from another status adds a positive T row on the receiving order when toOtherOrderId
        // is set, then a negative U row on the refund's order. Leaving 5 adds a positive M
        // reversal row on the refund's order and, when there is a transfer, a negative CT row on
        // the receiving order. Refunds with the reason checked at the end also change the order's
        // status and relink big-house orders.
        JObject re = new JObject();
        re.put("code", 0);
        // The three parts are summed, so 1000, 500 and 200 give 1700; this total is stored only
        // when writeDownDate is given.
        double writeDownAmount = bargainPrice + regularPrice + highEndAmount;
        // A blank payMonth becomes null, which is used both as the pay date of new rows and as the
        // refund's sureTime written below.
        String sureTime = StringUtils.isBlank(payMonth) ? null : payMonth;
        // Same change-up test as exsitsOrder; for a change-up, orderData comes from FI_ChangeUp
        // and supplies storeId and OrderId below.
        boolean isChangeUp = orderId.substring(3, 4).equals("G");
        JObject orderData = null;
        if (isChangeUp) {
            orderData = DBUtils.getJObject("select * from FI_ChangeUp where ChangeUpNo=?", new String[]{orderId});
        } else {
            orderData = DBUtils.getJObject("select * from FI_Order where orderId=?", new String[]{orderId});
        }
        if (orderData == null) {
            re.put("message", "订单不存在!");
            return re;
        }
        JObject refundData = DBUtils.getJObject("select * from FI_Refund where RefundId=?", new String[]{refundId});
        String payOldOrderId = "";
        String toOtherOrderId = refundData.getString("toOtherOrderId");
        String payStoreId = "";
        String payOrderId = "";
        // Rows are booked only on the change into 5; setting 5 again on a refund that is already
        // in 5 writes no new payment rows.
        if (refundStatus == 5 && refundData.getInt("refundStatus") != 5) {
            if (StringUtils.isNotBlank(toOtherOrderId)) {
                // For an ordinary order the receiving id may be an order number or a sale number,
                // and either resolves to that order's OrderId and store. For a change-up, the
                // receiving id must be a change-up number, which stays the payment's OrderId while
                // its parent order becomes oldOrderId.
                if (!isChangeUp) {
                    JObject toOrderOrChangeupData = DBUtils.getJObject("select * from FI_Order where orderId=? or saleId=?", new String[]{toOtherOrderId, toOtherOrderId});
                    if (toOrderOrChangeupData == null) {
                        re.put("message", "接收款项订单号不存在!");
                        return re;
                    }
                    payOrderId = toOrderOrChangeupData.getString("OrderId");
                    payOldOrderId = toOrderOrChangeupData.getString("OrderId");
                    payStoreId = toOrderOrChangeupData.getString("storeId");
                } else {
                    JObject toOrderOrChangeupData = DBUtils.getJObject("select * from FI_ChangeUp where ChangeUpNo=?", new String[]{toOtherOrderId});
                    if (toOrderOrChangeupData == null) {
                        re.put("message", "接收款项订单号不存在!");
                        return re;
                    }
                    payOrderId = toOtherOrderId;
                    payOldOrderId = toOrderOrChangeupData.getString("OrderId");
                    payStoreId = toOrderOrChangeupData.getString("storeId");
                }
                //在接收款项订单增加一条转移记录。
                //转移金额处理 RefundAmount
                Insert insert = new Insert("FI_Payment");
                // The T prefix plus refundId and a serial keeps transfer rows distinct from the U,
                // M and CT rows written for the same refund.
                insert.setValue("PayId", "T" + refundId + "_" + RecordSetUtils.getSerialNo("FI_Payment"));
                insert.setValue("PayDate", sureTime);
                insert.setValue("CreateUserId", refundData.getString("CreateUserId"));
                insert.setValue("CreateTime", DateUtils.now());
                insert.setValue("UpdateTime", DateUtils.now());
                insert.setValue("UpdateUserId", refundData.getString("UpdateUserId"));
                insert.setValue("OrderId", payOrderId);
                insert.setValue("oldOrderId", payOldOrderId);
                insert.setValue("PaymentWayId", "1");
                insert.setValue("Amount", refundData.getDouble("RefundAmount"));
                insert.setValue("IsFinancialBalance", 1);
                insert.setValue("payUserId", refundData.getString("payUserId"));
                insert.setValue("paymentWayName", "订单转移");
                insert.setValue("payStoreId", payStoreId);
                insert.setValue("orderStoreId", payStoreId);
                // A failed insert returns code 0 before the refund row is updated.
                if (!insert.execute()) {
                    re.put("message", "付款数据写入错误!");
                    return re;
                }
            }
        }
        // On the change into 5 the refund's own order gets a negative row of RefundAmount; with a
        // transfer of 800 that is -800 here against +800 on the receiving order.
        if (refundStatus == 5 && refundData.getInt("refundStatus") != 5) {
            //退款转移账目说明：
            //payMonth接收款月份
            Insert insert = new Insert("FI_Payment");
            insert.setValue("PayId", "U" + refundId + "_" + RecordSetUtils.getSerialNo("FI_Payment"));
            insert.setValue("PayDate", sureTime);
            insert.setValue("CreateUserId", refundData.getString("CreateUserId"));
            insert.setValue("CreateTime", DateUtils.now());
            insert.setValue("UpdateTime", DateUtils.now());
            insert.setValue("UpdateUserId", refundData.getString("UpdateUserId"));
            insert.setValue("OrderId", refundData.getString("OrderId"));
            insert.setValue("oldOrderId", refundData.getString("OrderId"));
            insert.setValue("PaymentWayId", "1");
            insert.setValue("Amount", refundData.getDouble("RefundAmount") * -1);
            insert.setValue("IsFinancialBalance", 1);
            insert.setValue("payUserId", refundData.getString("payUserId"));
            insert.setValue("paymentWayName", refundData.getString("RefundReasonName"));
            insert.setValue("payStoreId", refundData.getString("StoreId"));
            // payStoreId is the refund's store and orderStoreId is the store of the order or
            // change-up being refunded.
            insert.setValue("orderStoreId", orderData.getString("storeId"));
            if (!insert.execute()) {
                re.put("message", "付款数据写入错误!");
                return re;
            }
        }
        Update update = new Update("FI_Refund");
        update.setKey("RefundId", refundId);
        update.setValue("RefundStatus", refundStatus);
        // The write-down parts are written only when writeDownDate is given; otherwise their
        // stored values stay unchanged.
        if (StringUtils.isNotBlank(writeDownDate)) {
            update.setValue("WriteDownAmount", writeDownAmount);
            update.setValue("RefundBargainPrice", bargainPrice);
            update.setValue("RefundRegularPrice", regularPrice);
            update.setValue("RefundHighEndAmount", highEndAmount);
            update.setValue("WriteDownDate", writeDownDate);
        }
        update.setValue("sureTime", sureTime);
        update.execute(true);
        //处理主单状态
        String reasonName = DBUtils.getString("select RefundReasonName from FI_Refund  where refundId=?", new String[]{refundId});
        String refundDate = DBUtils.getString("select RefundDate from FI_Refund  where refundId=?", new String[]{refundId});
        if (refundStatus != 5 && refundData.getInt("refundStatus") == 5) {
            DBUtils.execute("delete from FI_Payment where PayId=?", new String[]{"-" + refundId});
            DBUtils.execute("delete from FI_Payment where PayId=?", new String[]{"T" + refundId});
        }
        // Leaving 5 books each entry with the opposite sign from the one booked on entry. A
        // RefundAmount of 800 gives +800 on the refund's order and, with a transfer, -800 on the
        // receiving order. The pay date is the sureTime stored before this call.
        if (refundData.getInt("refundStatus") == 5) {
            if (refundStatus != 5) {
//                退款单撤销已经执行的金额转移
//                需要重新在撤销转移款项的订单下增加一条撤销退款的款项
                Insert insert = new Insert("FI_Payment");
                insert.setValue("PayId", "M" + refundId + "_" + RecordSetUtils.getSerialNo("FI_Payment"));
                insert.setValue("PayDate", refundData.getString("sureTime"));
                insert.setValue("CreateUserId", refundData.getString("CreateUserId"));
                insert.setValue("CreateTime", DateUtils.now());
                insert.setValue("UpdateTime", DateUtils.now());
                insert.setValue("UpdateUserId", refundData.getString("UpdateUserId"));
                insert.setValue("OrderId", refundData.getString("OrderId"));
                insert.setValue("oldOrderId", orderData.getString("OrderId"));
                insert.setValue("PaymentWayId", "1");
                insert.setValue("Amount", refundData.getDouble("RefundAmount"));
                insert.setValue("IsFinancialBalance", 1);
                insert.setValue("payUserId", refundData.getString("payUserId"));
                insert.setValue("paymentWayName", "撤销" + refundData.getString("RefundReasonName"));
                insert.setValue("payStoreId", refundData.getString("StoreId"));
                String orderStoreId = orderData.getString("storeId");
                insert.setValue("orderStoreId", orderStoreId);
                if (!insert.execute()) {
                    re.put("message", "付款数据写入错误!");
                    return re;
                }
                if (StringUtils.isNotBlank(toOtherOrderId)) {
                    String toOldOrderId = "";
                    if (!isChangeUp) {
                        JObject toOrderOrChangeupData = DBUtils.getJObject("select * from FI_Order where orderId=? or saleId=?", new String[]{toOtherOrderId, toOtherOrderId});
                        if (toOrderOrChangeupData == null) {
                            re.put("message", "接收款项订单号不存在!");
                            return re;
                        }
                        toOtherOrderId = toOrderOrChangeupData.getString("OrderId");
                        toOldOrderId = toOrderOrChangeupData.getString("OrderId");
                        payStoreId = toOrderOrChangeupData.getString("storeId");
                    } else {
                        JObject toOrderOrChangeupData = DBUtils.getJObject("select * from FI_ChangeUp where ChangeUpNo=?", new String[]{toOtherOrderId});
                        if (toOrderOrChangeupData == null) {
                            re.put("message", "接收款项订单号不存在!");
                            return re;
                        }
                        toOldOrderId = toOrderOrChangeupData.getString("OrderId");
                        payStoreId = toOrderOrChangeupData.getString("storeId");
                    }
                    // The same Insert object is reused. Every column set for the M row is set
                    // again here, so the CT row carries no leftover values; orderStoreId stays the
                    // refund order's store while payStoreId is the receiving order's.
                    insert.setValue("PayId", "CT" + refundId + "_" + RecordSetUtils.getSerialNo("FI_Payment"));
                    insert.setValue("PayDate", refundData.getString("sureTime"));
                    insert.setValue("CreateUserId", refundData.getString("CreateUserId"));
                    insert.setValue("CreateTime", DateUtils.now());
                    insert.setValue("UpdateTime", DateUtils.now());
                    insert.setValue("UpdateUserId", refundData.getString("UpdateUserId"));
                    insert.setValue("OrderId", toOtherOrderId);
                    insert.setValue("oldOrderId", toOldOrderId);
                    insert.setValue("PaymentWayId", "1");
                    insert.setValue("Amount", refundData.getDouble("RefundAmount") * -1);
                    insert.setValue("IsFinancialBalance", 1);
                    insert.setValue("payUserId", refundData.getString("payUserId"));
                    insert.setValue("paymentWayName", "撤销订单转移");
                    insert.setValue("payStoreId", payStoreId);
                    insert.setValue("orderStoreId", orderStoreId);
                    insert.execute();
                }
            }
        }
        // For this reason, status 5 marks the order unsubscribed, with status 6 and the refund
        // date. Leaving 5 rebuilds the status from the order's progress flags. In both cases
        // setBigHouse then relinks the customer's paired orders.
        if (reasonName.equals("退单")) {
            if (refundStatus == 5) {//退单
                DBUtils.execute("update FI_Order set OrderStatus=6,IsUnsubscribe=1,IsBigHouseUnsubscribe=1,UnsubscribeTime=? where orderId=?", new String[]{refundDate, orderId});
            } else if (refundData.getInt("refundStatus") == 5) {
                // Later steps override earlier ones: open gives 1, sale 2, factory 3 and appraisal
                // 4. An order that is opened and sold but not yet sent to the factory gets 2, and
                // one with none of these flags gets 0.
                int orderStatus = 0;
                if (orderData.getInt("isOpenOrder") == 1) {
                    orderStatus = 1;
                }
                if (orderData.getInt("isOpenSale") == 1) {
                    orderStatus = 2;
                }
                if (orderData.getInt("IsSubmitFactory") == 1) {
                    orderStatus = 3;
                }
                if (orderData.getInt("IsAppraisalPrice") == 1) {
                    orderStatus = 4;
                }
                //已执行的后面节点覆盖前面的节点
                System.out.println("OrderStatus=" + orderStatus);
                DBUtils.execute("update FI_Order set OrderStatus=" + orderStatus + " where orderId=?", new String[]{orderId});
            }
            setBigHouse(orderId);
        }
        re.put("code", 1);
        re.put("message", "操作成功!");
        return re;
    }

    /**
     * Appends the payment ways of value's userId to dataList, one row per way, as returned by
     * getPaymentWay(userId).
     */
    public static void getPaymentWay(String key, JList storeList, JObject value, JList dataList) {
        String userId = value.getString("userId");
        JList paymentList = getPaymentWay(userId);
        while (paymentList.next()) {
            dataList.addJObject(paymentList.getJObject());
        }
    }

    /**
     * Returns the visible payment ways enabled for any of the user's stores of StoreType 1, each
     * with its name as both name and value. Any empty step yields a new empty list. The ids from
     * each step are joined into the next in clause through toAString with a quote argument.
     */
    public static JList getPaymentWay(String userId) {
        JList userStoreList = DBUtils.getJList("select SM_UserStore.storeId from SM_UserStore,SE_Store where SM_UserStore.storeId=SE_Store.storeId  and StoreType=1 and  userId=?", new String[]{userId});
        if (userStoreList == null || userStoreList.size() == 0) {
            return new JList();
        }
        JList paymentWayIdList = DBUtils.getJList("select paymentWayId from FI_PaymentWayStore where storeId in(" + userStoreList.toAString("storeId", "'") + ")");//得到收款方式
        if (paymentWayIdList == null || paymentWayIdList.size() == 0) {
            return new JList();
        }
        JList paymentWayList = DBUtils.getJList("select PaymentWayName as name,PaymentWayName as value from FI_PaymentWay where  isHide=0 and paymentWayId in(" + paymentWayIdList.toAString("paymentWayId", "'") + ")");
        if (paymentWayList == null || paymentWayList.size() == 0) {
            return new JList();
        }
        return paymentWayList;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(0);
    }

}
