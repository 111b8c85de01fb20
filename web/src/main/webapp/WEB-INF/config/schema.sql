-- 数据库、用户和表;可重复执行:mysql -uroot < schema.sql
CREATE DATABASE IF NOT EXISTS jvc DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'jvc'@'localhost' IDENTIFIED BY 'jvc';
CREATE USER IF NOT EXISTS 'jvc'@'127.0.0.1' IDENTIFIED BY 'jvc';
GRANT ALL PRIVILEGES ON jvc.* TO 'jvc'@'localhost';
GRANT ALL PRIVILEGES ON jvc.* TO 'jvc'@'127.0.0.1';
USE jvc;

-- 自动序号(RecordSetUtils.getSerialNo,jvc.db.aotonum.*)
CREATE TABLE IF NOT EXISTS SerialNumber (
  tablename VARCHAR(100) NOT NULL PRIMARY KEY,
  SerialNumber INT NOT NULL DEFAULT 0
);

-- 系统参数(ConfigUtils.getInt/getString)
CREATE TABLE IF NOT EXISTS SM_SystemConfig (
  keyName VARCHAR(100) NOT NULL PRIMARY KEY,
  keyValue VARCHAR(1000)
);

-- 下拉框数据源(OptionsUtils):类型 0 执行 sql+where+order,类型 1 为 "值,文字|..."
CREATE TABLE IF NOT EXISTS Jvc_DataSource (
  datasourceId VARCHAR(50) NOT NULL PRIMARY KEY,
  datasourceType INT NOT NULL DEFAULT 0,
  datasourceSql TEXT,
  datasourceWhere VARCHAR(1000) NOT NULL DEFAULT '',
  datasourceOrder VARCHAR(200) NOT NULL DEFAULT ''
);

-- 表单(FormUtils.add)
CREATE TABLE IF NOT EXISTS Jvc_Form (
  formName VARCHAR(50) NOT NULL PRIMARY KEY,
  formTableName VARCHAR(50) NOT NULL
);
CREATE TABLE IF NOT EXISTS Jvc_FormField (
  formName VARCHAR(50) NOT NULL,
  fieldName VARCHAR(50) NOT NULL,
  component VARCHAR(20) NOT NULL DEFAULT 'input',
  PRIMARY KEY (formName, fieldName)
);

-- 演示页面 demo.goods(WEB-INF/page/demo/goods.xml)的表
CREATE TABLE IF NOT EXISTS Demo_Goods (
  code VARCHAR(20) NOT NULL PRIMARY KEY,
  name VARCHAR(50) NOT NULL,
  category VARCHAR(20) NOT NULL DEFAULT '',
  price DOUBLE NOT NULL DEFAULT 0,
  qty INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Demo_Log (
  id INT NOT NULL PRIMARY KEY,
  note VARCHAR(200) NOT NULL DEFAULT ''
);
INSERT IGNORE INTO Demo_Goods (code, name, category, price, qty) VALUES
  ('A001', 'apple', 'fruit', 3.5, 10),
  ('A002', 'banana', 'fruit', 2.0, 20),
  ('A003', 'cherry', 'fruit', 12.0, 5),
  ('B001', 'bread', 'bakery', 6.0, 8),
  ('B002', 'bagel', 'bakery', 4.5, 12);

-- 演示数据(FormUtils、OptionsUtils、ConfigUtils 的例子):表单 demo_note 写入 Demo_Note
CREATE TABLE IF NOT EXISTS Demo_Note (
  title VARCHAR(50) NOT NULL,
  tags VARCHAR(200) NOT NULL DEFAULT '',
  noteDate DATE
);
INSERT IGNORE INTO Jvc_Form (formName, formTableName) VALUES ('demo_note', 'Demo_Note');
INSERT IGNORE INTO Jvc_FormField (formName, fieldName, component) VALUES
  ('demo_note', 'caption', 'label'), ('demo_note', 'title', 'input'),
  ('demo_note', 'tags', 'minput'), ('demo_note', 'noteDate', 'date');
INSERT IGNORE INTO Jvc_DataSource (datasourceId, datasourceType, datasourceSql, datasourceWhere, datasourceOrder) VALUES
  ('fruit', 0, 'select code, name from Demo_Goods', 'where category=''fruit''', 'order by code'),
  ('level', 1, '1,low|2,middle|3,high', '', '');
INSERT IGNORE INTO SM_SystemConfig (keyName, keyValue) VALUES ('title', 'jvc demo'), ('maxRows', '20');

-- 充实行、定时命令、队列的演示表
CREATE TABLE IF NOT EXISTS Demo_Type (
  type VARCHAR(20) NOT NULL PRIMARY KEY,
  typeName VARCHAR(50) NOT NULL
);
INSERT IGNORE INTO Demo_Type (type, typeName) VALUES ('fruit', 'Fruit'), ('bakery', 'Bakery');
CREATE TABLE IF NOT EXISTS Demo_Task (
  name VARCHAR(20) NOT NULL PRIMARY KEY,
  runs INT NOT NULL DEFAULT 0
);
INSERT IGNORE INTO Demo_Task (name, runs) VALUES ('tick', 0);
CREATE TABLE IF NOT EXISTS Demo_Queue (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  note VARCHAR(50) NOT NULL
);
-- 演示表结束

-- ===== tables of TaobaoSearch and OrderUtils, columns from their SQL =====
-- TaobaoSearch:搜索词、商品、评价、评价关键字计数、新词和停用词
CREATE TABLE IF NOT EXISTS TaobaoProductKey (
  searchKeyId VARCHAR(50) NOT NULL PRIMARY KEY,
  searchKey VARCHAR(100) NOT NULL,
  maxSales INT NOT NULL DEFAULT 0,
  searchDate DATE NULL,
  searchRate TEXT,
  searchRateCount INT NOT NULL DEFAULT 0,
  searchMaxRateCount INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS TaobaoProduct (
  itemId VARCHAR(50) NOT NULL,
  searchKey VARCHAR(100) NOT NULL,
  sellerId VARCHAR(50) NOT NULL DEFAULT '',
  raw_title VARCHAR(500) NOT NULL DEFAULT '',
  nick VARCHAR(100) NOT NULL DEFAULT '',
  view_sales INT NOT NULL DEFAULT 0,
  lastTime DATETIME NULL,
  rateDate DATE NULL,
  PRIMARY KEY (itemId, searchKey)
);
CREATE TABLE IF NOT EXISTS TaobaoRate (
  id VARCHAR(100) NOT NULL PRIMARY KEY,
  itemId VARCHAR(50) NOT NULL,
  sellerId VARCHAR(50) NOT NULL DEFAULT '',
  rateContent TEXT,
  auctionSku VARCHAR(200) NOT NULL DEFAULT '',
  rateDate DATETIME NULL
);
CREATE TABLE IF NOT EXISTS TaobaoRateKey (
  searchKeyId VARCHAR(50) NOT NULL,
  rateKey VARCHAR(100) NOT NULL,
  lastTime DATETIME NULL,
  resuleCount INT NOT NULL DEFAULT 0,
  PRIMARY KEY (searchKeyId, rateKey)
);
CREATE TABLE IF NOT EXISTS WordNewKey (
  newKey VARCHAR(100) NOT NULL PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS WordStopKey (
  stopKey VARCHAR(100) NOT NULL PRIMARY KEY
);

-- OrderUtils:订单、收款、退款及其关联表(金额为 DECIMAL,日期为 DATE/DATETIME)
CREATE TABLE IF NOT EXISTS FI_Order (
  OrderId VARCHAR(50) NOT NULL PRIMARY KEY,
  SaleId VARCHAR(50) NOT NULL DEFAULT '',
  StoreId VARCHAR(50) NOT NULL DEFAULT '',
  CustomerId VARCHAR(50) NOT NULL DEFAULT '',
  Designer VARCHAR(50) NOT NULL DEFAULT '',
  OrderUserId1 VARCHAR(50) NOT NULL DEFAULT '',
  OrderUserName1 VARCHAR(50) NOT NULL DEFAULT '',
  OrderUserId2 VARCHAR(50) NOT NULL DEFAULT '',
  OrderUserName2 VARCHAR(50) NOT NULL DEFAULT '',
  Column1 VARCHAR(50) NOT NULL DEFAULT '',
  Column1Name VARCHAR(50) NOT NULL DEFAULT '',
  Column2 VARCHAR(50) NOT NULL DEFAULT '',
  Column2Name VARCHAR(50) NOT NULL DEFAULT '',
  OrderDate DATE NULL,
  SaleDate DATE NULL,
  BalanceDate DATE NULL,
  UnsubscribeTime DATE NULL,
  IsOpenOrder INT NOT NULL DEFAULT 0,
  IsOpenSale INT NOT NULL DEFAULT 0,
  IsSubmitFactory INT NOT NULL DEFAULT 0,
  IsAppraisalPrice INT NOT NULL DEFAULT 0,
  IsBalance INT NOT NULL DEFAULT 0,
  IsUnsubscribe INT NOT NULL DEFAULT 0,
  IsBigHouseUnsubscribe INT NOT NULL DEFAULT 0,
  IsBigHouseSameOrderUser INT NOT NULL DEFAULT 0,
  BigHouseOrderId VARCHAR(50) NOT NULL DEFAULT '',
  BigHouseSaleId VARCHAR(50) NOT NULL DEFAULT '',
  OrderStatus INT NOT NULL DEFAULT 0,
  OriginalPrice DECIMAL(12,2) NOT NULL DEFAULT 0,
  DiscountAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
  SpecialCost DECIMAL(12,2) NOT NULL DEFAULT 0,
  PartnerReturns DECIMAL(12,2) NOT NULL DEFAULT 0,
  Receivables DECIMAL(12,2) NOT NULL DEFAULT 0,
  BargainPrice DECIMAL(12,2) NOT NULL DEFAULT 0,
  RegularPrice DECIMAL(12,2) NOT NULL DEFAULT 0,
  HighEndAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
  ReferralPersonName VARCHAR(50) NOT NULL DEFAULT '',
  Remark VARCHAR(500) NOT NULL DEFAULT '',
  SaleRemark VARCHAR(500) NOT NULL DEFAULT '',
  AppraisalPriceRemark VARCHAR(500) NOT NULL DEFAULT '',
  BalanceRemark VARCHAR(500) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS FI_Payment (
  PayId VARCHAR(80) NOT NULL PRIMARY KEY,
  OrderId VARCHAR(50) NOT NULL DEFAULT '',
  OldOrderId VARCHAR(50) NOT NULL DEFAULT '',
  PayDate DATE NULL,
  Amount DECIMAL(12,2) NOT NULL DEFAULT 0,
  PaymentWayId VARCHAR(50) NOT NULL DEFAULT '',
  PaymentWayName VARCHAR(50) NOT NULL DEFAULT '',
  PaymentRemark VARCHAR(500) NOT NULL DEFAULT '',
  OrderStoreId VARCHAR(50) NOT NULL DEFAULT '',
  PayStoreId VARCHAR(50) NOT NULL DEFAULT '',
  PayDesignerStoreId VARCHAR(50) NOT NULL DEFAULT '',
  PayDesigner VARCHAR(50) NOT NULL DEFAULT '',
  PayCardId VARCHAR(50) NOT NULL DEFAULT '',
  ReceiptNo VARCHAR(50) NOT NULL DEFAULT '',
  PayUserId VARCHAR(50) NOT NULL DEFAULT '',
  IsChangeUp INT NOT NULL DEFAULT 0,
  IsPaymentChecked INT NOT NULL DEFAULT 0,
  IsClosed INT NOT NULL DEFAULT 0,
  IsFinancialBalance INT NOT NULL DEFAULT 0,
  CreateUserId VARCHAR(50) NOT NULL DEFAULT '',
  CreateTime DATETIME NULL,
  UpdateUserId VARCHAR(50) NOT NULL DEFAULT '',
  UpdateTime DATETIME NULL
);
CREATE TABLE IF NOT EXISTS FI_Refund (
  RefundId VARCHAR(50) NOT NULL PRIMARY KEY,
  OrderId VARCHAR(50) NOT NULL DEFAULT '',
  StoreId VARCHAR(50) NOT NULL DEFAULT '',
  RefundDate DATE NULL,
  RefundReasonName VARCHAR(50) NOT NULL DEFAULT '',
  RefundAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
  RefundStatus INT NOT NULL DEFAULT 0,
  ToOtherOrderId VARCHAR(50) NOT NULL DEFAULT '',
  WriteDownAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
  RefundBargainPrice DECIMAL(12,2) NOT NULL DEFAULT 0,
  RefundRegularPrice DECIMAL(12,2) NOT NULL DEFAULT 0,
  RefundHighEndAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
  WriteDownDate DATE NULL,
  SureTime DATE NULL,
  PayUserId VARCHAR(50) NOT NULL DEFAULT '',
  CreateUserId VARCHAR(50) NOT NULL DEFAULT '',
  UpdateUserId VARCHAR(50) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS FI_ChangeUp (
  ChangeUpNo VARCHAR(50) NOT NULL PRIMARY KEY,
  OrderId VARCHAR(50) NOT NULL DEFAULT '',
  StoreId VARCHAR(50) NOT NULL DEFAULT '',
  IsChangeUpLock INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS FI_Customer (
  CustomerId VARCHAR(50) NOT NULL PRIMARY KEY,
  CityName VARCHAR(50) NOT NULL DEFAULT '',
  AreaName VARCHAR(50) NOT NULL DEFAULT '',
  CustomerAddress VARCHAR(200) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS FI_OrderGift (
  OrderId VARCHAR(50) NOT NULL,
  GiftName VARCHAR(100) NOT NULL DEFAULT '',
  GiftSpec VARCHAR(100) NOT NULL DEFAULT '',
  GiftQuantity INT NOT NULL DEFAULT 0,
  GiftHanderOutWay VARCHAR(50) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS FI_OrderLog (
  LogId INT NOT NULL PRIMARY KEY,
  OrderId VARCHAR(50) NOT NULL DEFAULT '',
  UserId VARCHAR(50) NOT NULL DEFAULT '',
  ModuleName VARCHAR(50) NOT NULL DEFAULT '',
  Remark VARCHAR(1000) NOT NULL DEFAULT '',
  CreateTime DATETIME NULL
);
CREATE TABLE IF NOT EXISTS FI_CashCoupon (
  CouponId VARCHAR(50) NOT NULL PRIMARY KEY,
  OrderId VARCHAR(50) NOT NULL DEFAULT '',
  CouponAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
  CouponAmountUsed DECIMAL(12,2) NOT NULL DEFAULT 0,
  ExpiryDate DATE NULL
);
CREATE TABLE IF NOT EXISTS FI_CashCouponLog (
  PayId VARCHAR(80) NOT NULL,
  CouponId VARCHAR(50) NOT NULL,
  OrderId VARCHAR(50) NOT NULL DEFAULT '',
  CouponAmountUsed DECIMAL(12,2) NOT NULL DEFAULT 0,
  CustomerId VARCHAR(50) NOT NULL DEFAULT '',
  StoreId VARCHAR(50) NOT NULL DEFAULT '',
  CreateUserId VARCHAR(50) NOT NULL DEFAULT '',
  CreateTime DATETIME NULL
);
CREATE TABLE IF NOT EXISTS FI_ValueAddedCard (
  CardId VARCHAR(50) NOT NULL PRIMARY KEY,
  WardrobeAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
  WardrobeAmountUsed DECIMAL(12,2) NOT NULL DEFAULT 0,
  KitchenCabinetAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
  KitchenCabinetAmountUsed DECIMAL(12,2) NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS FI_ValueAddedCardLog (
  PayId VARCHAR(80) NOT NULL,
  CardId VARCHAR(50) NOT NULL,
  OrderId VARCHAR(50) NOT NULL DEFAULT '',
  WardrobeAmountUsed DECIMAL(12,2) NOT NULL DEFAULT 0,
  KitchenCabinetAmountUsed DECIMAL(12,2) NOT NULL DEFAULT 0,
  CustomerId VARCHAR(50) NOT NULL DEFAULT '',
  StoreId VARCHAR(50) NOT NULL DEFAULT '',
  CreateUserId VARCHAR(50) NOT NULL DEFAULT '',
  CreateTime DATETIME NULL
);
CREATE TABLE IF NOT EXISTS FI_UnionBill (
  UnionBillId VARCHAR(50) NOT NULL PRIMARY KEY,
  UnionBillAmount DECIMAL(12,2) NOT NULL DEFAULT 0,
  UnionBillAmountUsed DECIMAL(12,2) NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS FI_UnionBillLog (
  PayId VARCHAR(80) NOT NULL,
  UnionBillId VARCHAR(50) NOT NULL,
  OrderId VARCHAR(50) NOT NULL DEFAULT '',
  UnionBillAmountUsed DECIMAL(12,2) NOT NULL DEFAULT 0,
  CustomerId VARCHAR(50) NOT NULL DEFAULT '',
  StoreId VARCHAR(50) NOT NULL DEFAULT '',
  CreateUserId VARCHAR(50) NOT NULL DEFAULT '',
  CreateTime DATETIME NULL
);
CREATE TABLE IF NOT EXISTS FI_Employee (
  EmployeeId VARCHAR(50) NOT NULL PRIMARY KEY,
  EmployeeName VARCHAR(50) NOT NULL DEFAULT '',
  StoreId VARCHAR(50) NOT NULL DEFAULT '',
  PostId VARCHAR(50) NOT NULL DEFAULT '',
  HireDate DATE NULL,
  IsLeaved INT NOT NULL DEFAULT 0,
  LeaveDate DATE NULL
);
CREATE TABLE IF NOT EXISTS FI_Post (
  PostId VARCHAR(50) NOT NULL PRIMARY KEY,
  PostName VARCHAR(50) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS FI_TimeSheet (
  EmployeeId VARCHAR(50) NOT NULL,
  CheckMonth VARCHAR(7) NOT NULL,
  DutyCount INT NOT NULL DEFAULT 0,
  LeaveCount INT NOT NULL DEFAULT 0,
  PRIMARY KEY (EmployeeId, CheckMonth)
);
CREATE TABLE IF NOT EXISTS FI_Column (
  ColumnId VARCHAR(50) NOT NULL PRIMARY KEY,
  ColumnHeader VARCHAR(50) NOT NULL DEFAULT '',
  ColumnBeginDate DATE NULL,
  IsColumnFire INT NOT NULL DEFAULT 0,
  ColumnEndDate DATE NULL
);
CREATE TABLE IF NOT EXISTS FI_ColumnMember (
  ColumnId VARCHAR(50) NOT NULL,
  MemberId VARCHAR(50) NOT NULL,
  JoinDate DATE NULL,
  IsMemberLeave INT NOT NULL DEFAULT 0,
  LeaveDate DATE NULL,
  PRIMARY KEY (ColumnId, MemberId)
);
CREATE TABLE IF NOT EXISTS FI_PaymentWay (
  PaymentWayId VARCHAR(50) NOT NULL PRIMARY KEY,
  PaymentWayName VARCHAR(50) NOT NULL DEFAULT '',
  IsHide INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS FI_PaymentWayStore (
  PaymentWayId VARCHAR(50) NOT NULL,
  StoreId VARCHAR(50) NOT NULL,
  PRIMARY KEY (PaymentWayId, StoreId)
);
CREATE TABLE IF NOT EXISTS SE_Store (
  StoreId VARCHAR(50) NOT NULL PRIMARY KEY,
  StoreName VARCHAR(100) NOT NULL DEFAULT '',
  StoreType INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS SM_UserStore (
  UserId VARCHAR(50) NOT NULL,
  StoreId VARCHAR(50) NOT NULL,
  PRIMARY KEY (UserId, StoreId)
);
-- ===== end of the TaobaoSearch and OrderUtils tables =====
