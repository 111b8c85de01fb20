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

-- 演示数据(issue 5: FormUtils、OptionsUtils、ConfigUtils 的例子):表单 demo_note 写入 Demo_Note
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

-- issue 4 (W7 充实行、W12 定时命令、W13 队列)的演示表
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
-- issue 4 end
