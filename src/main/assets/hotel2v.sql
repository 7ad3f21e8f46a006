-- Builds hotel2v.db, the local database that DatabaseHelper copies from the assets:
--   sqlite3 hotel2v.db < hotel2v.sql
-- Column order matters: DatabaseHelper reads subcat and orderitem/orderno_history by index.
PRAGMA user_version = 3;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
-- The categories of the customer's inventory.
CREATE TABLE category (items TEXT, inventorycode TEXT);
-- The items of a new order: Subcat reads columns 0-9, column 8 is idadd.
CREATE TABLE subcat (sno INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, des TEXT, code TEXT, price TEXT,
    qtyy TEXT, nettotal TEXT, grosstotal TEXT, idadd TEXT, minlevel TEXT);
-- The lines of an order to receive: Items reads columns 0-13, column 0 is sno.
CREATE TABLE orderitem (sno INTEGER PRIMARY KEY AUTOINCREMENT, refno TEXT, cusid TEXT, descc TEXT, gtot TEXT,
    code TEXT, date1 TEXT, invno TEXT, nettot TEXT, qtyyy TEXT, recqtyy TEXT, reqqty TEXT, tax TEXT, unitpri TEXT);
-- The lines of a past order, in orderitem's layout.
CREATE TABLE orderno_history (sno1 INTEGER PRIMARY KEY AUTOINCREMENT, refno1 TEXT, cusid1 TEXT, descc1 TEXT, gtot1 TEXT,
    code1 TEXT, date2 TEXT, invno1 TEXT, nettot1 TEXT, qtyyy1 TEXT, recqtyy1 TEXT, reqqty1 TEXT, tax1 TEXT, unitpri1 TEXT);
