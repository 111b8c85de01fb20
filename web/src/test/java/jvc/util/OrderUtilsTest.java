/*
 * Runs the order-finance helpers against the database on rows whose ids start with T6, so setup
 * can delete and rebuild that data freely. Before each test, two orders go in with the employee
 * and store names the report looks up, plus one payment each. The tests then save and delete a
 * payment, move and undo a refund, charge a cash coupon, build the sales report and draw serial
 * numbers. They also drive MyDB directly, checking rows and totals after each step.
 */
package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.time.YearMonth;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import jvc.module.JList;
import jvc.module.JObject;
import jvc.util.db.MyDB;

/** Finance against MariaDB: payments, refunds, the sales report and serial numbers, on orders T6MC*. */
public class OrderUtilsTest {
	static {
		AppUtils.AppPath = new File("src/main/webapp/WEB-INF").getAbsolutePath();
		AppUtils.reset();
	}

	@Before
	public void orders() {
		// Clears all three tables by the T6 prefix first, so rows left by a failed run cannot
		// change the sums.
		for (String t : new String[] { "FI_Order", "FI_Payment", "FI_Refund" }) {
			DBUtils.execute("delete from " + t + " where orderId like ?", new Object[] { "T6%" });
		}
		String sql = "insert into FI_Order(orderId,storeId,designer,orderUserId1,column1,column1Name,orderUserId2,column2,column2Name,isOpenOrder,originalPrice,discountAmount) values(?,?,?,?,?,?,?,?,?,?,?,?)";
		// Order 1 is opened (isOpenOrder 1) and has one user; order 2 is not opened and has two
		// users in groups G1 and G2, which the report tests rely on.
		DBUtils.execute(sql, new Object[] { "T6MC000001", "T6", "T6E1", "T6E1", "G1", "一组", "", "", "", 1, 10000, 500 });
		DBUtils.execute(sql, new Object[] { "T6MC000002", "T6", "T6E1", "T6E1", "G1", "一组", "T6E2", "G2", "二组", 0, 3000, 0 });
		// the report names every user, designer and store it lists
		DBUtils.execute("replace into FI_Employee(employeeId,employeeName) values(?,?),(?,?)", new Object[] { "T6E1", "张三", "T6E2", "李四" });
		DBUtils.execute("replace into SE_Store(storeId,storeName) values(?,?)", new Object[] { "T6", "六店" });
		// One multi-row insert gives 2000.50 to order 1 and 1000.50 to order 2; the sum and report
		// assertions start from these amounts.
		DBUtils.execute("insert into FI_Payment(payId,orderId,oldOrderId,payDate,amount,paymentWayName) values(?,?,?,?,?,?),(?,?,?,?,?,?)",
				new Object[] { "T6P1", "T6MC000001", "T6MC000001", "2019-05-02", 2000.50, "现金", "T6P2", "T6MC000002", "T6MC000002", "2019-05-03", 1000.50, "现金" });
	}

	/**
	 * Loads order 1, lets setOrderData fill its derived fields, and returns the paid total in
	 * string form, such as "2000.5".
	 */
	private static String sumamount() {
		JObject order = OrderUtils.getOrder("T6MC000001");
		OrderUtils.setOrderData(order, new JObject());
		return order.getString("sumamount");
	}

	/**
	 * Form values for one cash payment to order 1, under the module.* keys that savePayment reads;
	 * the tests vary only the amount and the way of payment.
	 */
	private static JObject payment(double amount) {
		JObject v = new JObject();
		v.load(new HashMap<String, Object>());
		v.put("module.payId", "T6P3");
		v.put("module.OrderId", "T6MC000001");
		v.put("module.PaymentWayName", "现金");
		v.put("module.Amount", amount);
		v.put("module.PayDate.date", "2019-05-04");
		v.put("module.CreateUserId", "E1");
		return v;
	}

	@Test
	public void paymentSavedThenDeletedMovesTheOrderTotals() {
		assertEquals("2000.5", sumamount());
		// A zero amount is refused with the message checked here.
		assertEquals("收款金额错误!", OrderUtils.savePayment(payment(0), false).getString("message"));
		assertEquals(1, OrderUtils.savePayment(payment(1500.50), false).getInt("code"));
		// 2000.50 already paid plus 1500.50 gives 3501.0.
		assertEquals("3501.0", sumamount());
		JObject saved = DBUtils.getJObject("select * from FI_Payment where payId=?", new Object[] { "T6P3" });
		assertEquals("E1", saved.getString("CreateUserId"));
		// CreateTime is filled in by savePayment; the form supplied only CreateUserId.
		assertNotNull(saved.getTimestamp("CreateTime"));
		assertEquals(1, OrderUtils.deletePayment("T6P3").getInt("code"));
		// Deleting T6P3 brings the total back to the setup payment alone.
		assertEquals("2000.5", sumamount());

		// Two bill ids drawn in a row for prefix T6B: the number after the three-character prefix
		// goes up by exactly one.
		String b1 = RecordSetUtils.getBillID("T6B", "000000");
		String b2 = RecordSetUtils.getBillID("T6B", "000000");
		assertEquals(Integer.parseInt(b1.substring(3)) + 1, Integer.parseInt(b2.substring(3)));
	}

	@Test
	public void refundMovedAndUndoneNetsToZeroOnBothOrders() {
		// A refund of 800 on order 1, with order 2 named as the order to receive it.
		DBUtils.execute("insert into FI_Refund(refundId,orderId,storeId,refundReasonName,refundAmount,refundStatus,toOtherOrderId) values(?,?,?,?,?,?,?)",
				new Object[] { "T6R1", "T6MC000001", "T6", "退款", 800, 1, "T6MC000002" });
		String sum = "select sum(amount) from FI_Payment where orderId=? and payId like ?";
		// Status 5 moves the refund: order 2 gains payments with T6R1 in their id summing to 800,
		// and order 1 gets -800, checked after the repeat call.
		assertEquals(1, OrderUtils.updateRefund("T6MC000001", "T6R1", 0, 0, 0, "2019-05-07", null, 5).getInt("code"));
		assertEquals(800, DBUtils.getDouble(sum, new Object[] { "T6MC000002", "%T6R1%" }), 0);
		// status 5 again moves nothing more
		assertEquals(1, OrderUtils.updateRefund("T6MC000001", "T6R1", 0, 0, 0, "2019-05-07", null, 5).getInt("code"));
		assertEquals(-800, DBUtils.getDouble(sum, new Object[] { "T6MC000001", "%T6R1%" }), 0);
		// Moving back to status 1 undoes the move, so the T6R1 payments on both orders then sum to
		// 0.
		assertEquals(1, OrderUtils.updateRefund("T6MC000001", "T6R1", 0, 0, 0, "2019-05-08", null, 1).getInt("code"));
		assertEquals(0, DBUtils.getDouble(sum, new Object[] { "T6MC000001", "%T6R1%" }), 0);
		assertEquals(0, DBUtils.getDouble(sum, new Object[] { "T6MC000002", "%T6R1%" }), 0);
	}

	@Test
	public void couponPaymentOnABackdatedDayChargesTheCoupon() {
		// Coupon rows are cleared here because the per-test setup does not touch these tables.
		DBUtils.execute("delete from FI_CashCoupon where orderId like ?", new Object[] { "T6%" });
		DBUtils.execute("delete from FI_CashCouponLog where orderId like ?", new Object[] { "T6%" });
		DBUtils.execute("insert into FI_CashCoupon(couponId,orderId,couponAmount,expiryDate) values(?,?,?,?)", new Object[] { "T6C1", "T6MC000001", 500, "2020-01-01" });
		JObject v = payment(600);
		v.put("module.PaymentWayName", "代金券");
		// The pool size before the failing save must equal the size after it.
		int open = MyDB.poolMap.size();
		// 600 is more than the coupon's 500, so the save is refused.
		assertEquals("操作失败:可用金额不足", OrderUtils.savePayment(v, false).getString("message"));
		assertEquals("the failed save gives its connection back", open, MyDB.poolMap.size());
		// 300 fits within 500 and is recorded as couponAmountUsed on the coupon.
		v.put("module.Amount", 300);
		assertEquals(1, OrderUtils.savePayment(v, false).getInt("code"));
		assertEquals(300, DBUtils.getDouble("select couponAmountUsed from FI_CashCoupon where couponId=?", new Object[] { "T6C1" }), 0);
		// sumamount leaves coupons out already
		JObject order = OrderUtils.getOrder("T6MC000001");
		OrderUtils.setOrderData(order, new JObject());
		// trueSumAmount stays at the cash payment of 2000.5; the 300 coupon payment adds nothing
		// to it.
		assertEquals("2000.5", order.getString("trueSumAmount"));
	}

	@Test
	public void reportCountsAnOrderHeldAloneAsSecondUserOnceAndEmployeesReadThisMonth() {
		// Order 3 is opened with an empty first user and only T6E2 as second user.
		DBUtils.execute("insert into FI_Order(orderId,storeId,designer,orderUserId1,orderUserId2,column2,column2Name,isOpenOrder) values(?,?,?,?,?,?,?,?)",
				new Object[] { "T6MC000003", "T6", "T6E1", "", "T6E2", "G2", "二组", 1 });
		JObject value = new JObject();
		value.load(new HashMap<String, Object>());
		value.put("limit", 10);
		value.put("f.orderStoreId", "T6");
		JList data = new JList();
		// Builds the report for store T6 with a limit of 10 into data; the second row is the one
		// checked.
		OrderUtils.getSaleReportData2("", DBUtils.getJList("select 'T6' as storeId"), value, data);
		data.next();
		data.next();
		assertEquals("T6E2", data.getString("orderUserId"));
		// opencount 1 shows that order 3, opened with T6E2 alone, is counted exactly once for him.
		assertEquals(1, data.getDouble("opencount"), 0);

		// YearMonth prints as yyyy-MM, the checkMonth value stored here and expected back in
		// CheckMonth.
		String month = YearMonth.now().toString();
		DBUtils.execute("replace into FI_TimeSheet(employeeId,checkMonth,dutyCount,leaveCount) values(?,?,?,?)", new Object[] { "T6E1", month, 20, 2 });
		JObject employee = new JObject();
		employee.put("employeeId", "T6E1");
		OrderUtils.setEmploeeData(employee, new JObject());
		assertEquals(month, employee.getString("CheckMonth"));
		assertEquals(20, employee.getInt("DutyCount"));
	}

	@Test
	public void reportKeepsCentsAndTheSecondUsersColumn() {
		JObject value = new JObject();
		value.load(new HashMap<String, Object>());
		value.put("limit", 10);
		value.put("f.orderStoreId", "T6");
		JList data = new JList();
		OrderUtils.getSaleReportData2("", DBUtils.getJList("select 'T6' as storeId"), value, data);
		// T6MC000002 is not opened: its second user's row comes from its payment of 1000.50, half his
		assertEquals(2, data.size());
		data.next();
		data.next();
		assertEquals("T6E2", data.getString("orderUserId"));
		assertEquals("二组", data.getString("columnName"));
		// The 1000.50 payment split between the order's two users gives 500.25 each; the zero
		// tolerance checks that the cents are kept.
		assertEquals(500.25, data.getDouble("payment"), 0);
	}

	@Test
	public void serialNumbersCanBeReadAheadAndStayInTheirRange() {
		// With false, the next number is only read and not used up: two reads agree, and the
		// consuming call then hands out that same number.
		String next = RecordSetUtils.getBillID("T6N", "000000", false);
		assertEquals(next, RecordSetUtils.getBillID("T6N", "000000", false));
		assertEquals(next, RecordSetUtils.getBillID("T6N", "000000"));
		// The counter for T6W is set to 2; in the range 1 to 3 the next draws are 3, then a wrap
		// to 1, then 2.
		DBUtils.execute("replace into SerialNumber(tablename,SerialNumber) values(?,?)", new Object[] { "T6W", 2 });
		int[] got = new int[3];
		for (int i = 0; i < 3; i++) {
			got[i] = RecordSetUtils.getSerialNo(null, "T6W", 1, 3);
		}
		assertEquals("[3, 1, 2]", java.util.Arrays.toString(got));
	}

	@Test
	public void aSerialNumberThatCannotBeStoredIsAnError() {
		// "T6" plus 100 x characters makes a 102-character name; both calls must throw rather than
		// hand out a number that could not be stored.
		String name = "T6" + new String(new char[100]).replace('\0', 'x'); // longer than SerialNumber.tablename
		try {
			RecordSetUtils.getSerialNo(name);
			org.junit.Assert.fail("getSerialNo");
		} catch (RuntimeException e) {
		}
		try {
			RecordSetUtils.getLongSerialNo(null, name, true);
			org.junit.Assert.fail("getLongSerialNo");
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void myDBStatementsResultsNullsAndTheCallersTransaction() throws Exception {
		jvc.util.db.MyDB db = new jvc.util.db.MyDB();
		// One prepared statement serves both rows, with its two parameters reset on each pass.
		db.prepareStatement("update FI_Payment set paymentRemark=? where payId=?");
		for (String payId : new String[] { "T6P1", "T6P2" }) {
			db.setString(1, "r" + payId);
			db.setString(2, payId);
			assertEquals(1, db.executeUpdate());
		}
		java.sql.ResultSet rs = db.executeQuery("select payId from FI_Payment where orderId like 'T6%' order by payId");
		int rows = 0;
		while (rs.next()) {
			// A second statement runs on the same MyDB while rs is still being read; counting 2
			// shows the result set stays usable between those updates.
			rows += db.execute("update FI_Payment set isClosed=1 where payId='" + rs.getString(1) + "'");
		}
		assertEquals(2, rows);
		// A null parameter sets payDate to NULL, and toXMLList must still list both rows with that
		// null in them.
		assertEquals(1, db.execute("update FI_Payment set payDate=? where payId=?", new Object[] { null, "T6P1" }));
		org.jdom.Element list = RecordSetUtils.toXMLList("pay", db.executeQuery("select payId,payDate from FI_Payment where orderId like 'T6%' order by payId"));
		assertEquals(2, list.getChildren().size());
		db.close();

		jvc.util.db.MyDB outer = new jvc.util.db.MyDB();
		// outer starts a transaction, and inner is built on outer's connection, so inner's update
		// joins it. Closing inner must leave the connection usable, and the rollback undoes both
		// updates, leaving 2000.50 + 1000.50 = 3001.
		outer.beginTrans();
		outer.execute("update FI_Payment set amount=1 where payId='T6P1'");
		jvc.util.db.MyDB inner = new jvc.util.db.MyDB(outer.conn);
		inner.execute("update FI_Payment set amount=2 where payId='T6P2'");
		inner.close();
		outer.rollback();
		outer.close();
		assertEquals(3001, DBUtils.getDouble("select sum(amount) from FI_Payment where payId like ?", new Object[] { "T6P%" }), 0);

		// After close, the named MyDB's connection must either be closed or be handed out again to
		// one of the next 11 new MyDB objects.
		jvc.util.db.MyDB named = new jvc.util.db.MyDB("defaultdb");
		java.sql.Connection conn = named.conn;
		named.close();
		boolean released = conn.isClosed();
		java.util.List<jvc.util.db.MyDB> taken = new java.util.ArrayList<jvc.util.db.MyDB>();
		for (int i = 0; i < 11; i++) {
			taken.add(new jvc.util.db.MyDB());
			released |= taken.get(i).conn == conn;
		}
		for (jvc.util.db.MyDB t : taken) {
			t.close();
		}
		org.junit.Assert.assertTrue(released);
	}
}
