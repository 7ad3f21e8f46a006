/*
 * Ships a prebuilt SQLite database in the app's assets, copies it into the app's databases folder,
 * and reads and writes its subcat, category, orderitem and orderno_history tables. The constructor
 * copies the asset when the file is absent. It then opens the file so that SQLiteOpenHelper checks
 * its version, and it copies the asset again if onUpgrade asked for that. Each data method takes a
 * connection from the helper into the shared myDataBase field, runs its statements and closes it
 * in finally, so no connection stays open between calls. Errors are caught and logged, and callers
 * see them only as status strings or as empty or partial lists. Rows become Subcat and Items
 * objects by column position, so the order of the table columns matters.
 */
package com.account.excelforte.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.account.excelforte.forms.Items;
import com.account.excelforte.forms.Subcat;
import com.account.excelforte.salesorder.Receive_adapter;
import com.account.excelforte.salesorder.history_adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class DatabaseHelper extends SQLiteOpenHelper {

    private SharedPreferences sharedpreferences;
    //The Android's default system path of your application database.
    String DB_PATH = null;

    /**
     * One name serves as the asset file name, the on-device file name and the name passed to
     * SQLiteOpenHelper, so the copied file is the one the helper opens.
     */
    private static String DB_NAME = "hotel2v.db";

    /**
     * The constructor, openDataBase and every data method reassign this field, and each data
     * method closes it before it returns.
     */
    private SQLiteDatabase myDataBase;

    private Context myContext;

    /**
     * onUpgrade sets this while the constructor's first getReadableDatabase call runs, and the
     * constructor reads it as soon as that call returns.
     */
    private boolean upgrade = false;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */

    public DatabaseHelper(Context context) {

        // Version 3 is the schema version the helper expects, so opening a file with a lower
        // stored version runs onUpgrade.
        super(context, DB_NAME, null, 3);
        this.myContext = context;
        // Build versions above O take the path from dataDir. Older builds build the same folder
        // from the package name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }

        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(myContext);
        try {
            // The asset is copied before the first open, so the helper opens the shipped file
            // instead of making an empty one that has no tables.
            copyDataBase();
            // This open runs SQLiteOpenHelper's version check and can set upgrade through
            // onUpgrade.
            this.getReadableDatabase();
            // After onUpgrade the old file is closed and replaced with the asset copy.
            if (upgrade) {
                this.close();
                // The file is deleted so that checkDataBase reports it missing and copyDataBase
                // writes a fresh asset copy in its place.
                new File(DB_PATH + DB_NAME).delete();
                copyDataBase();
                this.getReadableDatabase();
            }
        } catch (Exception e) {
            // Failures are only printed, so the helper is still built even if the database file
            // could not be prepared.
            e.printStackTrace();
        }
    }

    /**
     * Tables come from the asset file, so nothing is created here. When copyDataBase has the
     * helper create a new file, that empty file is overwritten straight away.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Without write-ahead logging every change stays in the single main file, so the file
        // copied from assets or deleted in the constructor holds the whole database.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // The copy is only made when the new version is higher than the stored one. The file is
        // open here, so the constructor replaces it once this returns.
        if (i1>i){
            upgrade = true;
        }
        System.out.println("upgrade ver");
    }

   /**
    * Public entry that copies the asset only when no file exists at DB_PATH + DB_NAME.
    * copyDataBase makes the same check itself.
    */
   public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();
        System.out.println("checkDB=> " + dbExist);
        if (!dbExist) {
            copyDataBase();
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
    */
    private void copyDataBase() throws IOException {
        InputStream myInput = null;

        OutputStream myOutput = null;

            // If the file already exists nothing is copied, so an existing database is never
            // overwritten here.
            if (!checkDataBase()) {
                // Opening and closing through the helper creates the databases folder and an empty
                // file, so the FileOutputStream below has a folder to write into.
                this.getReadableDatabase();
                this.close();

         try {
                    //Open your local db as the input stream
                    myInput = myContext.getAssets().open(DB_NAME);

                    // Path to the just created empty db
                    String outFileName = DB_PATH + DB_NAME;
                    //Open the empty db as the output stream
                    myOutput = new FileOutputStream(outFileName);

                    //transfer bytes from the inputfile to the outputfile
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at the end of the asset, which ends the loop. Each pass
                    // writes only the length bytes actually read, so a last short chunk is not
                    // padded.
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }

                } catch (Exception e) {
                    // A failed copy is not reported to the caller, and the finally block still
                    // closes whichever streams were opened.
                    e.getMessage();

                } finally {
                    // Each stream that was opened is closed.
                    if (myOutput != null) {
                        // Buffered bytes are flushed to the database file before the stream is
                        // closed.
                        myOutput.flush();

                        myOutput.close();
                    }
                    if (myInput != null) {
                        myInput.close();
            }
                }
            }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // Only the file's presence is checked, so a file of any size or content counts as an
        // existing database.
        try {
            String myPath = DB_PATH + DB_NAME;
            System.out.println("myPath=> " + myPath);
            File dbfile = new File(myPath);
            return dbfile.exists();

        } catch (SQLiteException e) {

            //database does't exist yet.

        }

        return false;
    }

    /**
     * Opens a read-only handle straight from the file path, without going through the helper, and
     * stores it in myDataBase.
     */
    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {

        // The handle from openDataBase, or the last handle a data method stored, is closed before
        // the helper's own connection.
        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    /**
     * Removes every row of subcat. It returns "2" when the delete ran and "1" when it threw.
     */
    public String delete_dummy1(){
        String msg="1";


        try {
            myDataBase = this.getWritableDatabase();
            myDataBase.delete("subcat", null, null);
            msg="2";
        } catch (Exception e) {
            Log.e("Error ", e.toString());
            msg="1";
        } finally {
            if (myDataBase != null) {
                myDataBase.close();
            }

        }
        return msg;
    }



    /**
     * Removes every row of category, using the same "2" for success and "1" for failure as
     * delete_dummy1.
     */
    public String delete_dummy(){
        String msg="1";


        try {
            myDataBase = this.getWritableDatabase();
            myDataBase.delete("category", null, null);
            msg="2";
        } catch (Exception e) {
            Log.e("Error in orders", e.toString());
            msg="1";
        } finally {
            if (myDataBase != null) {
                myDataBase.close();
            }

        }
        return msg;
    }

    /**
     * Pairs the two lists by index: element i of inventique becomes inventorycode and element i of
     * arraylist1 becomes items. arraylist1 must be at least as long as inventique, or the index
     * error rolls the whole batch back and "false" is returned.
     */
    public String insert_categories(ArrayList<String> inventique,ArrayList<String> arraylist1){

        Log.e("arraylist", String.valueOf(inventique.size()));

        String msg="false";

        try {

            myDataBase = this.getWritableDatabase();
            // All inserts run in one transaction, so either every row is committed or none is.
            myDataBase.beginTransaction();

            // One ContentValues is reused. Both keys are overwritten on each pass, so no value
            // carries over from the previous row.
            ContentValues values = new ContentValues();
                    for (int i = 0; i < inventique.size(); i++) {
                        System.out.println("elements1 "+inventique.get(i));
                        System.out.println("elements1 "+arraylist1.get(i));
                        values.put("items", arraylist1.get(i));
                        values.put("inventorycode", inventique.get(i));
                        myDataBase.insert("category", null, values);
                        // The return value of insert is not read, so "true" means at least one
                        // insert was attempted. An empty list returns "false".
                        msg="true";

                    }
                    myDataBase.setTransactionSuccessful();



        } catch (Exception e) {
             Log.e("Error in orders", e.toString());
             msg="false";

        } finally {

            // isOpen guards the case where getWritableDatabase threw and the field still holds a
            // handle that was already closed. Ending the transaction without
            // setTransactionSuccessful rolls it back.
            if (myDataBase != null && myDataBase.isOpen()) {
                myDataBase.endTransaction();
                myDataBase.close();
            }
        }
        return msg;
    }
    /**
     * Each map key is a parent id. Its list holds HashMap rows with desccription, inventorycode,
     * price and minlevel, and every row is inserted into subcat under that id with quantity and
     * totals set to "0".
     */
    public String insert_subcategories(LinkedHashMap<String, ArrayList> mainHashmap) {
        String msg="false";
        Cursor cursor = null;
        HashMap<String,String> h1 = new HashMap<>();
        try {
            myDataBase = this.getWritableDatabase();
            myDataBase.beginTransaction();
            cursor = myDataBase.rawQuery("select * from subcat", null);

            int count = cursor.getCount();

            Set<String> set1 = mainHashmap.keySet();
            // idadd numbers go on from the current row count. The count is raised once here and
            // again before each insert, so with 5 existing rows the first new row gets 7 and the
            // next 8.
            count = count+1;
            ContentValues values = new ContentValues();
            for (String id_insertsubat : set1) {
                ArrayList arrayList1 = mainHashmap.get(id_insertsubat);

                Log.e("id_insertsubat",id_insertsubat);

                for (int i=0;i<arrayList1.size();i++){
                    // A list element that is not a HashMap throws ClassCastException, which rolls
                    // back every row inserted in this call.
                    h1 = (HashMap<String,String>)arrayList1.get(i);
                    count++;

                    values.put("id", id_insertsubat);
                    values.put("des", h1.get("desccription"));
                    values.put("code", h1.get("inventorycode"));
                    values.put("price", h1.get("price"));
                    values.put("qtyy", "0");
                    values.put("nettotal", "0");
                    values.put("grosstotal", "0");
                    values.put("idadd",count);
                    values.put("minlevel",h1.get("minlevel"));
                    myDataBase.insert("subcat", null, values);
                    msg="true";
                }

               }
            // The transaction commits only if every key and row was processed without an
            // exception.
            myDataBase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            msg="false";
           } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null && myDataBase.isOpen()) {
                myDataBase.endTransaction();
                myDataBase.close();
            }
        }
        return msg;
    }

    /**
     * Returns the subcat rows whose id equals ids. Each Subcat is built from columns 0 to 9 in
     * table order.
     */
    public ArrayList<Subcat> getAllitemdetails_subcat(String ids){
        Cursor cursor = null;
        ArrayList<Subcat> contacts = new ArrayList<Subcat>();
        try {
            myDataBase = this.getReadableDatabase();
            cursor = myDataBase.rawQuery("select * from subcat WHERE id =?", new String[]{ids});
            if (cursor.moveToFirst()) {

                do {
                    Subcat taman = new Subcat(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),cursor.getString(8),cursor.getString(9));

                    contacts.add(taman);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // On an error the rows read so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return contacts;
    }

    /**
     * Scans every subcat row and compares column index 8 with idadd. The UPDATE below runs only
     * when a match was found, and it sets the quantity to qty and both totals to total.
     */
    public String updateqty_subcat(String idadd, String qty, String total) {
        String msg = "false";

        Cursor cursor = null;

        try {
            myDataBase = this.getWritableDatabase();

            cursor = myDataBase.rawQuery("select * from subcat", null);
            if (cursor.moveToFirst()) {

                do {
                    if(idadd.equals(cursor.getString(8))){
                        msg = "true";
                    }

                } while (cursor.moveToNext());

            }

            // The UPDATE filters on the idadd column, so it changes the rows the scan found only
            // if column index 8 is idadd.
            if (msg.equals("true")) {

                myDataBase.execSQL("UPDATE subcat SET qtyy = ?,nettotal = ?,grosstotal = ? " +
                        "WHERE idadd = ?", new String[]{qty,total,total, idadd});
            }
        } catch (Exception e) {
            // A null idadd throws here and is only logged, and "false" is returned.
            Log.e("Error ", e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return msg;
    }

    /**
     * Uses the same scan as updateqty_subcat but sets qtyy, nettotal and grosstotal to "0". The
     * row itself stays in subcat.
     */
    public String delete_item_subcat(String idadd) {
        String msg = "false";

        Cursor cursor = null;

        try {
            myDataBase = this.getWritableDatabase();

            cursor = myDataBase.rawQuery("select * from subcat", null);
            if (cursor.moveToFirst()) {

                do {
                    if(idadd.equals(cursor.getString(8))){
                        msg = "true";
                    }

                } while (cursor.moveToNext());

            }

            if (msg.equals("true")) {

                myDataBase.execSQL("UPDATE subcat SET qtyy = ?,nettotal = ?,grosstotal = ? " +
                        "WHERE idadd = ?", new String[]{"0","0","0", idadd});
            }
        } catch (Exception e) {
            Log.e("Error ", e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return msg;
    }

    /**
     * Returns every subcat row, whatever its quantity, in the same column layout as the filtered
     * lookups.
     */
    public ArrayList<Subcat> getAllitemdetails_subcat_search(){
        Cursor cursor = null;
        ArrayList<Subcat> contacts = new ArrayList<Subcat>();
        try {
            myDataBase = this.getWritableDatabase();
            cursor = myDataBase.rawQuery("select * from subcat" , null);
            if (cursor.moveToFirst()) {

                do {
                    Subcat taman = new Subcat(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),cursor.getString(8),cursor.getString(9));

                    contacts.add(taman);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return contacts;
    }

    /**
     * Counts the subcat rows with qtyy > 0. The loop assigns the cursor's total row count on every
     * pass, so the result equals getCount, or 0 when no row matches or the query fails.
     */
    public int getcount_sub(){

        Cursor cursor = null;
        int count = 0;
        try {
            myDataBase = this.getWritableDatabase();
            cursor = myDataBase.rawQuery("select * from subcat WHERE qtyy > 0", null);
            if (cursor.moveToFirst()) {

                do {
                    count = cursor.getCount();


                } while (cursor.moveToNext());
                Log.e("counters",String.valueOf(count));

            }
        } catch (Exception e) {
            Log.e("Error in getcount_sub", e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null) {
                myDataBase.close();
            }
        }

        return count;

    }

    /**
     * Returns the subcat rows with qtyy > 0, the same rows getcount_sub counts.
     */
    public ArrayList<Subcat> getAllitemdetails_subcat(){
        Cursor cursor = null;
        ArrayList<Subcat> contacts = new ArrayList<Subcat>();
        try {
            myDataBase = this.getWritableDatabase();
            cursor = myDataBase.rawQuery("select * from subcat WHERE qtyy > 0" , null);
            if (cursor.moveToFirst()) {

                int count;
                do {
                    count = cursor.getCount();
                    Subcat taman = new Subcat(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),cursor.getString(8),cursor.getString(9));

                    contacts.add(taman);
                } while (cursor.moveToNext());
                Log.e("counters_ordr",String.valueOf(count));


            }
        } catch (Exception e) {
            Log.e("Error in getcount_sub", e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return contacts;
    }

    /**
     * Resets qtyy to 0 on every subcat row, with no WHERE clause. nettotal and grosstotal are left
     * as they are.
     */
    public void  update_sub(){


        try {
            myDataBase = this.getWritableDatabase();
            myDataBase.execSQL("UPDATE subcat SET qtyy = ? " ,  new String[]{"0"});

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (myDataBase != null) {
                myDataBase.close();
            }
        }


    }


    /**
     * Clears orderitem. It returns "2" on success and "1" on failure.
     */
    public String delete_dummytable(){
        String msg="1";


        try {
            myDataBase = this.getWritableDatabase();
            myDataBase.delete("orderitem", null, null);
            msg="2";
        } catch (Exception e) {
            Log.e("Error-delete_dummytable", e.toString());
            msg="1";
        } finally {
            if (myDataBase != null) {
                myDataBase.close();
            }

        }
        return msg;
    }

        /**
         * Copies each map into a new orderitem row. The values are looked up with the
         * Receive_adapter key constants and stored under the table's column names.
         */
        public String insert_categoriestable(ArrayList<HashMap<String,String>> arrayList){
            String msg="false";

            HashMap<String, String> h1 = new HashMap<>();
            Log.e("arraylist_table", String.valueOf(arrayList.size()));

            Cursor cursor = null;
            try {
                myDataBase = this.getWritableDatabase();
                // No transaction is used, so rows inserted before an exception remain and msg
                // keeps the value it had reached.
                for (int i=0;i<arrayList.size();i++){
                h1 = arrayList.get(i);
                 cursor = myDataBase.rawQuery("select * from orderitem", null);


                ContentValues values = new ContentValues();


                values.put("refno", h1.get(Receive_adapter.ARSalesOrderDetailRefNo));
                values.put("cusid", h1.get(Receive_adapter.CustomerID));
                values.put("descc", h1.get(Receive_adapter.Description));
                values.put("gtot", h1.get(Receive_adapter.GrossTotal));
                values.put("code", h1.get(Receive_adapter.InventoryCode));
                values.put("date1", h1.get(Receive_adapter.InvoiceDate));
                values.put("invno", h1.get(Receive_adapter.InvoiceNo));
                values.put("nettot", h1.get(Receive_adapter.NetTotal));
                values.put("qtyyy", h1.get(Receive_adapter.Quantity));
                values.put("recqtyy", h1.get(Receive_adapter.ReceivedQuantity));
                values.put("reqqty", h1.get(Receive_adapter.RequestQuantity));
                values.put("tax", h1.get(Receive_adapter.TaxAmount));
                values.put("unitpri", h1.get(Receive_adapter.UnitPrice));


                myDataBase.insert("orderitem", null, values);
                msg="true";
                if (cursor != null)
                cursor.close();
            }
            } catch (Exception e) {
                Log.e("Error-delete_dummytable", e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();

                if (myDataBase != null) {
                    myDataBase.close();
                }
            }
            return msg;
    }

    /**
     * Returns the orderitem rows whose invno equals s, each built into Items from columns 0 to 13.
     */
    public ArrayList<Items> getAllitemdetails2(String s) {
        Cursor cursor = null;
        ArrayList<Items> contacts = new ArrayList<Items>();
        try {
            myDataBase = this.getWritableDatabase();
            cursor = myDataBase.rawQuery("select * from orderitem WHERE invno =?" ,new String[]{s});
            Log.e("test",s);
            if (cursor.moveToFirst()) {

                do {
                    Items taman = new Items(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),cursor.getString(11), cursor.getString(12),cursor.getString(13),cursor.getString(13));
                    contacts.add(taman);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Log.e("Error-delete_dummytable", e.toString());
        } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return contacts;
    }

    /**
     * Scans every orderitem row and compares column index 0 with sno. On a match it writes
     * requn_qty into recqtyy for the row with that sno.
     */
    public String update_reqqty(String sno, String requn_qty) {
        String msg = "false";
        Cursor cursor = null;

        try {
            myDataBase = this.getWritableDatabase();
            cursor = myDataBase.rawQuery("select * from orderitem", null);
            if (cursor.moveToFirst()) {

                do {
                    if(sno.equals(cursor.getString(0))){
                        msg = "true";
                    }

                } while (cursor.moveToNext());

            }

            // The UPDATE filters on the sno column, so it matches the scanned row only if column
            // index 0 is sno.
            if (msg.equals("true")) {

                myDataBase.execSQL("UPDATE orderitem SET recqtyy = ? " +
                        "WHERE sno = ?", new String[]{requn_qty, sno});
            }
        } catch (Exception e) {
            Log.e("Error ", e.toString());

        } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return msg;
    }

    /**
     * Clears orderno_history. It returns "2" on success and "1" on failure.
     */
    public String delete_dummytable_history(){
        String msg="1";


        try {
            myDataBase = this.getWritableDatabase();
            myDataBase.delete("orderno_history", null, null);
            msg="2";
        } catch (Exception e) {
            Log.e("Error ", e.toString());
            msg="1";
        } finally {
            if (myDataBase != null) {
                myDataBase.close();
            }

        }
        return msg;
    }

    /**
     * Takes a raw list of HashMap rows and writes each into orderno_history. Values are read with
     * the history_adapter key constants, and the columns carry the suffixes 1 and 2.
     */
    public String insert_categoriestable_history(ArrayList arrayList ){
        String msg="false";

        HashMap<String, String> h1 = new HashMap<>();

        try {
            myDataBase = this.getWritableDatabase();
            for (int i=0;i<arrayList.size();i++){
                // An element that is not a HashMap throws and ends the loop, and rows already
                // inserted are kept because no transaction is used.
                h1 = (HashMap<String, String>) arrayList.get(i);

                ContentValues values = new ContentValues();


                values.put("refno1", h1.get(history_adapter.ARSalesOrderDetailRefNo));
                values.put("cusid1", h1.get(history_adapter.CustomerID));
                values.put("descc1", h1.get(history_adapter.Description));
                values.put("gtot1", h1.get(history_adapter.GrossTotal));
                values.put("code1", h1.get(history_adapter.InventoryCode));
                values.put("date2", h1.get(history_adapter.InvoiceDate));
                values.put("invno1", h1.get(history_adapter.InvoiceNo));
                values.put("nettot1", h1.get(history_adapter.NetTotal));
                values.put("qtyyy1", h1.get(history_adapter.Quantity));
                values.put("recqtyy1", h1.get(history_adapter.ReceivedQuantity));
                values.put("reqqty1", h1.get(history_adapter.RequestQuantity));
                values.put("tax1", h1.get(history_adapter.TaxAmount));
                values.put("unitpri1", h1.get(history_adapter.UnitPrice));


                myDataBase.insert("orderno_history", null, values);
                msg="true";

            }
        } catch (Exception e) {
            Log.e("Error ", e.toString());

        } finally {

            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return msg;
    }

    /**
     * Returns the orderno_history rows whose invno1 equals s, in the same Items column layout that
     * getAllitemdetails2 uses for orderitem.
     */
    public ArrayList<Items> getAllitemdetails_history(String s) {
        Cursor cursor = null;
        ArrayList<Items> contacts = new ArrayList<Items>();
        try {
            myDataBase = this.getWritableDatabase();
            cursor = myDataBase.rawQuery("select * from orderno_history WHERE invno1 =?" ,new String[]{s});
            Log.e("test1",s);
            if (cursor.moveToFirst()) {

                do {
                    Items taman = new Items(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),cursor.getString(11), cursor.getString(12),cursor.getString(13),cursor.getString(13));
                    contacts.add(taman);

                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Log.e("Error ", e.toString());
        } finally {
            if (cursor != null)
                cursor.close();

            if (myDataBase != null) {
                myDataBase.close();
            }
        }
        return contacts;
    }
}
