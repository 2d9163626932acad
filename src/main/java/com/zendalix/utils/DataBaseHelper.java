/*
 * Gives the app one access point to a prebuilt SQLite database that ships in the assets folder and
 * is copied into the app's databases folder when it is missing. createDataBase makes that copy,
 * openDataBase then opens the file read-write into the shared myDataBase field, and most query
 * methods read through that field, so a connection must be open before they run. Reads turn rows
 * into offer, business, filter, wish-list and queue models, mostly by fixed column position from
 * SELECT *. Writes go through generic insert, update and delete helpers that take a table name.
 * Failures after a cursor opens are printed and swallowed, so callers get a partial list or a
 * default value.
 */
package com.zendalix.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.zendalix.models.AgeGenderModel;
import com.zendalix.models.BusinessModel;
import com.zendalix.models.FilterModel;
import com.zendalix.models.OfferModel;
import com.zendalix.models.WebServiceQueueModel;
import com.zendalix.models.WishListModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DataBaseHelper extends SQLiteOpenHelper{
    
	//The Android's default system path of your application database.
    static String DATABASE_PATH;
     
    /**
     * The same name is used for the asset read by copyDataBase, for the file in the databases
     * folder, and for the helper's own connection, so all three must stay equal.
     */
    static final String DATABASE_NAME = "ZendalixDB.sqlite";
    /**
     * Passed to SQLiteOpenHelper. onUpgrade is empty, so raising this number opens the existing
     * file with no schema change.
     */
    static final int DATABASE_VERSION = 1;
     
    public static final String RESTORDER_TABLE = "Restorder";
    public static final String SPECIAL_TABLE_NONVEG = "Special_nonveg";
    public static final String SPECIAL_TABLE_VEG = "Special_veg";
    public static final String STARTER_TABLE_NONVEG = "Starter_nonveg";
    public static final String STARTER_TABLE_VEG = "Starter_veg";
    public static final String SOUP_TABLE = "Soup";
    public static final String SALAD_TABLE = "Salad";
    public static final String ROTI_TABLE = "Roti";
    public static final String JUICE_TABLE = "Juice";
    public static final String MAIN_COURSE_TABLE = "Main_course";
    public static final String DESSERTS_TABLE = "Desserts";
 
    /**
     * These column names are only used to build the statement in insertData.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_ITEM = "item";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_PRICE = "price";
   
    /**
     * Filled by getAllContacts and returned as the same object, so every caller holds one shared
     * list.
     */
    ArrayList<String> bookList = new ArrayList<String>();
    /**
     * Kept only so copyDataBase can reach the assets.
     */
    private Context mContext;
    /**
     * The connection most query methods use. openDataBase sets it, and addWebServiceQueueModel,
     * getWebServiceQueueModel, updateTableRecords and deleteRecords replace it with the helper's
     * writable connection. Until one of them runs it is null, and methods that use it directly
     * throw.
     */
    SQLiteDatabase myDataBase;
    
    //Takes and keeps a reference of the passed context in order to access to the application assets and resources.
    public DataBaseHelper(Context context) {
          // DATABASE_PATH is static, so each new instance rewrites it for every instance;
          // checkDataBase, copyDataBase and openDataBase all build their file path from it.
          super(context, DATABASE_NAME, null, DATABASE_VERSION);
            if(Build.VERSION.SDK_INT >= 4.2){
                DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
            }
            else{
                DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
            }
            
              // The context is held for the life of the helper and used only for asset access.
              this.mContext = context;
    }
     
    /**
     * Left empty because the schema and data come from the copied asset. When createDataBase first
     * opens a fresh file, this runs and leaves an empty database that copyDataBase then
     * overwrites.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
   
    }

    /**
     * No migration runs here, whatever the old and new versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {   
    }
       
    //Creates a empty database on the system and rewrites it with your own database.
    public void createDataBase() throws IOException{
     
            // Only the file's presence is checked, so once a copy exists it is reused on every
            // later start, and the asset is not copied again.
            boolean mDataBaseExist = checkDataBase();
            if(!mDataBaseExist){
                    // Opening through the helper creates the databases directory and an empty file
                    // first, so the FileOutputStream in copyDataBase has a folder to write into.
                    this.getReadableDatabase();
                        try {
                                //Copy the database from assets
                                copyDataBase();
                        } 
                        catch (IOException mIOException){
                            mIOException.printStackTrace();
                            // An Error, not an IOException, so callers that catch IOException do
                            // not see it. copyDataBase has already deleted the partial file by
                            // then.
                            throw new Error("Error copying database");
                        }
                        finally{
                            // Runs on success and failure alike. It closes the helper connection
                            // opened above, and myDataBase if set, so the next open reads the
                            // copied file rather than the empty one created before the copy.
                            this.close();
                        }
            }
 
    }
    
    /**
     * Adds one row to WebServiceQueue with the attempt count, URL and payload; the row id column
     * is left for the table to fill.
     */
    public void addWebServiceQueueModel(WebServiceQueueModel w) {
    	ContentValues values = new ContentValues();
    	// The attempt count is stored as text; getWebServiceQueueModel parses it back with
    	// Integer.parseInt.
    	values.put("Attempt", "" + w.getNumofAttempt());
    	values.put("WebUrl", w.getWebURL());
    	values.put("InputData", w.getInputData());
    	// From here on, myDataBase is the helper's writable connection instead of any connection
    	// opened by openDataBase.
    	myDataBase = this.getWritableDatabase();
    	// Inserting Row
    	myDataBase.insert("WebServiceQueue", null, values);

     }
    /**
     * Returns every queued row whose WebUrl equals url exactly, oldest order not guaranteed
     * because the query has no ORDER BY.
     */
    public ArrayList<WebServiceQueueModel> getWebServiceQueueModel(String url) {
    	ArrayList<WebServiceQueueModel> modellist = new ArrayList<WebServiceQueueModel>();
    	myDataBase = this.getWritableDatabase();
    	Cursor cursor = myDataBase.query("WebServiceQueue", null, "WebUrl = ?", new String [] {url} ,null, null, null);
    	try {
    		// On an empty result getCount is 0, so the loop body never runs and an empty list is
    		// returned. The same pattern is used by the readers below.
    		cursor.moveToFirst();
    		for(int i=0;i<cursor.getCount();i++) {
    			
    			// The model gets column 3 first, then column 0, then columns 1 and 2. Text that is
    			// not a number in column 0 or 3 throws NumberFormatException, which the catch
    			// prints, and the rows read before it are returned.
    			WebServiceQueueModel model = new WebServiceQueueModel(Integer.parseInt(cursor.getString(3)) , Integer.parseInt(cursor.getString(0)) , cursor.getString(1) , cursor.getString(2));
    			modellist.add(model);
    			cursor.moveToNext();
    		}
    		
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return modellist;  
    }
    /*
     * Fetch List of Currently Supported Book(s)
     * from Database
     */
    public ArrayList<String> getAllContacts() {
    	// Reads every row of BOOKINFO through the helper's writable connection, not through
    	// myDataBase, so this works before openDataBase is called.
    	String selectQuery = "SELECT  * FROM BOOKINFO;";
    	// Clearing the shared field empties any list handed out by an earlier call, and this call
    	// then refills that same list.
    	bookList.clear();
    	System.out.println(	"#####################Selected 111");
    	Cursor cursor = getWritableDatabase().rawQuery(selectQuery, null);
    	try {
    		cursor.moveToFirst();
    		for(int i=0;i<cursor.getCount();i++) {
    			// Only column 1 of each row is collected.
    			String str = cursor.getString(1);
    			System.out.println(str);
    			bookList.add(str);
    			cursor.moveToNext();
    		}
    		
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return bookList;  
    }
    /*
     * check in Database if user data is already present
     * or new user with new data has logged in.
     */
    public boolean checkEntry(String userName) {
    	// Runs on myDataBase, so a connection must already be open. The result is true when at
    	// least one USERINFO row has USERNAME equal to userName.
    	Cursor cursor = myDataBase.query("USERINFO", null," USERNAME=?",new String[]{userName}, null, null, null);
    	boolean bflag = false;
    	try {
    		if(cursor.getCount() > 0) {
    			bflag = true;
    			cursor.moveToFirst();
    			cursor.getString(cursor.getColumnIndex("PASSWORD"));
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}
    	return bflag;  
    }
    // Check whether the database file already exists in the databases folder
    private boolean checkDataBase(){
                // An empty or damaged file at the path still counts as present, and createDataBase
                // will then skip the copy.
                boolean mDataBase = false;
                try {
                      String mPath = DATABASE_PATH + DATABASE_NAME;
                      File file = new File(mPath);
                      if (file.exists()) {
                          mDataBase = true;
                      } else {
                          mDataBase = false;
                      }
                } catch (SQLiteException mSQLiteException) {
                    mSQLiteException.printStackTrace();
                }
            return mDataBase;
      }
    
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * @throws IOException
     */
    private void copyDataBase() throws IOException{
        // Any failure during the copy, including a missing asset, ends in the catch below.
        try {
        // The asset must sit at the root of the assets folder under exactly DATABASE_NAME.
        InputStream mInputStream = mContext.getAssets().open(DATABASE_NAME);
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        // FileOutputStream creates or truncates the target, so the empty file made by
        // getReadableDatabase is replaced whole.
        OutputStream mOutputStream = new FileOutputStream(outFileName);

        byte[] buff = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read, so the last short block is not padded.
        while ((length = mInputStream.read(buff)) > 0){
            mOutputStream.write(buff, 0, length);
        }

        //Close the streams
        mOutputStream.flush();
        mOutputStream.close();
        mInputStream.close();
        } catch(Exception e) {
        	e.printStackTrace();
        	// no partial file is left, so the next start copies again
        	SQLiteDatabase.deleteDatabase(new File(DATABASE_PATH + DATABASE_NAME));
        	// The original exception travels as the cause; createDataBase turns this IOException
        	// into an Error.
        	throw new IOException(e);
        }
    }
    /**
     * Opens the file at DATABASE_PATH directly, not through the helper, and stores it in
     * myDataBase for the query methods. SQLiteDatabase.openDatabase throws SQLiteException when
     * the file cannot be opened, so on a fresh install createDataBase has to run first.
     */
    public boolean openDataBase() throws SQLException{
            String myPath = DATABASE_PATH + DATABASE_NAME;
            
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            // Returns true when the open succeeded; a failed open throws instead of returning
            // false.
            return myDataBase.isOpen();
     }
     
    private void insertData() throws IOException{       
        //You may add some code to insert some default data
        //when the database is newly created.
        
        try {
        	myDataBase = getWritableDatabase();
        	String sql_query = "insert into "+RESTORDER_TABLE+"("+KEY_ID+"number primary key, "+KEY_ITEM+"text not null, "+KEY_QUANTITY+"number "+KEY_PRICE+");";
        
        	Log.i("Create Data= ", sql_query);
        	try
        	{
   			Log.i("sql_query =", sql_query);
        	myDataBase.execSQL(sql_query);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
       
    }
    /**
     * Overrides the helper's close so that both connections end: first the directly opened one in
     * myDataBase, then the helper's own through super.close.
     */
    @Override
	public synchronized void close() {
            if (myDataBase!= null)
            {
            	// myDataBase still refers to the closed object afterwards, so query methods that
            	// use it need openDataBase, or a method that reassigns it, before the next call.
            	myDataBase.close();
            }
            // Asks SQLite to give back memory it is not using; it does not affect stored data.
            SQLiteDatabase.releaseMemory();
		super.close();
	}
    
            /**
             * Inserts cv into TableName through myDataBase, which must be open.
             */
            public void insertRecord(String TableName, ContentValues cv)
          {
        	  System.out.println("***INSIDE DB INSERT***");
        	  // insert reports a failure by returning -1 instead of throwing, so a failed insert
        	  // prints nothing here.
        	  long rowid = myDataBase.insert(TableName, null, cv);
        	  
        	 if(rowid != -1) {
        		 System.out.println("**INSERT DB SUCCESS**"+rowid);
        	 }


          }
        
            /**
             * Builds one parameterized query over Offers. The business filter is always present;
             * each other filter is added only when its id is not "1", which stands for no filter,
             * and the bound values are pushed into args in the same order as the question marks.
             * Example: businessId "1", empty searchStr, CAT_ID "5", LOC_ID "1", GEN_ID "3" and
             * empty orderBy give businessId = ? AND categoryId IN (...) AND ageGenderId = ? with
             * args "1", "5", "5", "3".
             */
            public ArrayList<OfferModel> getOffersByBusinessIdOrderBy(boolean islattestoffer, String businessId, Location myLoc, String searchStr, String orderBy, String CAT_ID  ,String LOC_ID, String GEN_ID) {
           	 ArrayList<OfferModel> offerList = new ArrayList<OfferModel>();
           	 Cursor cursor = null;
           	 // Unlike most readers here, the query itself runs inside the try, so a failed query,
           	 // a closed connection or a null argument is printed and an empty or partial list
           	 // comes back.
           	 try {
           		 // businessId 1 means Home; for it the distance of each offer's business is looked up
           		 String s = "SELECT * FROM " + "Offers WHERE businessId = ?";
           		 ArrayList<String> args = new ArrayList<String>();
           		 args.add(businessId);
           		 // searchStr, orderBy and the three ids must not be null; a null throws on isEmpty
           		 // or equals, and the catch below returns whatever was built so far.
           		 if(!searchStr.isEmpty()) {
           			 String searchSQL = " AND (offerTitle LIKE ? OR offerDescription LIKE ? OR offerAvailableIn LIKE ? OR tags LIKE ?) ";
           			 s+= searchSQL;
           			 // One pattern fills all four LIKE marks. A % or _ inside searchStr keeps its
           			 // LIKE meaning, because it is not escaped.
           			 String like = "%" + searchStr + "%";
           			 for(int k=0;k<4;k++) {
           				 args.add(like);
           			 }
            		 }
        		 
        		 // The subquery takes the chosen category and its direct children only, one level
        		 // deep, so grandchildren are not matched. The id is bound twice, once for each
        		 // question mark.
        		 if(!CAT_ID.equals("1")) {
        			String subCATQuery = " AND categoryId IN (SELECT DISTINCT categoryId FROM Category WHERE categoryId = ? OR parentCategoryId = ?)";
        			s += subCATQuery;
        			args.add(CAT_ID);
        			args.add(CAT_ID);
        		}
        			
        		// Same one-level rule for locations: the chosen location or any location whose
        		// parent it is.
        		if(!LOC_ID.equals("1")) {
        			s += " AND locationId IN (SELECT DISTINCT locationId FROM Location WHERE locationId = ? OR parentLocationId = ?)";
        			args.add(LOC_ID);
        			args.add(LOC_ID);
        		}
        		// Age and gender are matched exactly, with no parent lookup.
        		if(!GEN_ID.equals("1")) {
        			s += " AND ageGenderId = ?";
        			args.add(GEN_ID);
        		}

        		
        		
        		// orderBy names a column, so it cannot be bound; it is quoted as an identifier
        		// with inner double quotes doubled. For example popularityScore gives ORDER BY
        		// "popularityScore" DESC. Without it, SQLite returns rows in an order it does not
        		// define.
        		if(!orderBy.isEmpty()) {
        			s+= " ORDER BY \"" + orderBy.replace("\"", "\"\"") + "\" DESC";
        		}
           		 
           		 
           		 // Logs the SQL text only; the bound values are not printed.
           		 Utilities.systemOutPrint("Query for filter is " + s);
           		 
				// args always holds at least businessId, so the null branch is never taken in this
				// method.
				cursor = myDataBase.rawQuery(s, args.isEmpty() ? null : args.toArray(new String[args.size()]));
				
           			 cursor.moveToFirst();
           			 for(int i=0;i<cursor.getCount();i++) {
           				 OfferModel model = new OfferModel();
           				OfferModel.OfferDetails od = model.getOfferDetails();
           				// Columns are read by position from SELECT *, so these indexes depend on
           				// the column order of Offers. Index 21 is skipped here, and 23 and 24 are
           				// read only by this method and not by the other offer readers.
           				od.setOfferId(cursor.getInt(0) + "");
	           					od.setImageName(cursor.getString(1));
	           					od.setImageLocation(cursor.getString(2));
	           					od.setOfferTitle(cursor.getString(3));
	           					od.setOfferDescription(cursor.getString(4));
	           					od.setPrintedPrice(cursor.getString(5));
	           					od.setPercentageDiscount(cursor.getString(6));
	           					od.setOfferStart(cursor.getString(7));
	           					od.setOfferEnd(cursor.getString(8));
	           					od.setOfferAvailableIn(cursor.getString(9));
	           					od.setIsFreeHomeDelivery(cursor.getInt(10));
	           					od.setTags(cursor.getString(11));
	           					od.setIsOfferActive(cursor.getInt(12));
	           					od.setBusinessId(cursor.getString(13));
	           					od.setCategoryId(cursor.getString(14));
	           					od.setLocationId(cursor.getString(15));
	           					od.setAgeGenderId(cursor.getString(16));
	           					
	           					model.setCntLikes(cursor.getString(17));
	           					model.setCntViews(cursor.getString(18));
	           					model.setPopularityScore(cursor.getString(19));
	           					od.setBusinessOwnerId(cursor.getString(20));
	           					// Each matching offer costs one more query on Business, keyed by
	           					// the owner id read just above, so the loop issues one query per
	           					// row in this case.
	           					if(businessId.equalsIgnoreCase("1")) {
	           						BusinessModel bm = getBusinessInfoByBusinessId(od.getBusinessOwnerId(), "Business", myLoc);
	           						// When the owner has no Business row, bm is null and the
	           						// offer's distance is left unset.
	           						if (bm != null) 
	           							model.setDistance(bm.getDistance());
	           					}
	           					od.setCreatedDate(cursor.getString(22));
	           					od.setUpdatedDate(cursor.getString(23));
	           					
	           					od.setIsOfferDeleted(cursor.getInt(24));
           					 model.setOfferDetails(od);
           					offerList.add(model);
           				
	            				cursor.moveToNext();
           			 }
           			 // nearest first; offers with unknown distance (DONT_SHOW_KM_NO) go last
           			 if(islattestoffer && AppConts.isNearMeSelected && offerList.size() > 0) {
		               			 // Collections.sort is stable, so offers with equal distance keep
		               			 // the order the SQL gave them, such as the ORDER BY column.
		               			 // Example: distances 12, DONT_SHOW_KM_NO and 3 end as 3, 12,
		               			 // DONT_SHOW_KM_NO.
		               			 Collections.sort(offerList, new Comparator<OfferModel>() {
		               				 @Override
		               				 public int compare(OfferModel a, OfferModel b) {
		               					 // DONT_SHOW_KM_NO on either side pushes that offer after
		               					 // the known ones; two known distances compare in
		               					 // ascending order.
		               					 int ret = a.getDistance() == b.getDistance() ? 0 : b.getDistance() == AppConts.DONT_SHOW_KM_NO ? -1 : ((a.getDistance() == AppConts.DONT_SHOW_KM_NO) ? 1 : (new Integer(a.getDistance()).compareTo(new Integer(b.getDistance()))));
		               					 return ret;
		               			    }    
		               			}  );
           			}
           		 
           	 } catch(Exception e) {
           		 // Any failure is printed, and the offers built before it are returned.
           		 e.printStackTrace();
           	 }
           	 finally {
           		 if (cursor != null) {
           			 cursor.close();
           		 }
           	 }
           	 return offerList;
        }
       
            /**
             * Returns each distinct value of the tags column of Offers as stored; the text is not
             * split into single tags. A NULL value comes back as one null entry.
             */
            public ArrayList<String> getCategoryList() {
           	 ArrayList<String> categoryList = new ArrayList<String>();
           	 String selectQuery = "SELECT DISTINCT tags FROM Offers";
           	  // The query runs before the try, so a failure here, such as a null myDataBase,
           	  // reaches the caller instead of being caught.
           	  Cursor cursor = myDataBase.rawQuery(selectQuery, null);
           	try {
           		cursor.moveToFirst();
           		for(int i=0;i<cursor.getCount();i++) {
           			String s  = cursor.getString(0);
           			categoryList.add(s);
           			cursor.moveToNext();
           		}
           		 
           	 } catch(Exception e) {
           		 e.printStackTrace();
           	 }
           	 finally {
           		 if (cursor != null) {
           			 cursor.close();
           		 }
           	 }
           	 return categoryList;
              }
            public ArrayList<String> getLocationList() {
           	 ArrayList<String> locationList = new ArrayList<String>();
           	 // Each distinct offerAvailableIn value is returned as stored, with the same NULL and
           	 // error rules as getCategoryList.
           	 String selectQuery = "SELECT DISTINCT offerAvailableIn FROM Offers";
           	  Cursor cursor = myDataBase.rawQuery(selectQuery, null);
           	try {
           		cursor.moveToFirst();
           		for(int i=0;i<cursor.getCount();i++) {
           			String s  = cursor.getString(0);
           			locationList.add(s);
           			cursor.moveToNext();
           		}
           		 
           	 } catch(Exception e) {
           		 e.printStackTrace();
           	 }
           	 finally {
           		 if (cursor != null) {
           			 cursor.close();
           		 }
           	 }
           	 return locationList;

            
            }
            /**
             * Filters Offers by exact category, location and age or gender ids, with "1" meaning
             * no filter. Unlike getOffersByBusinessIdOrderBy, no child rows are included, no
             * business filter is applied, and the query is not ordered.
             */
            public ArrayList<OfferModel> getOffersByFilters(String CAT_ID , String GEN_ID, String LOC_ID) {
           	 ArrayList<OfferModel> filteredList = new ArrayList<OfferModel>();
           	 String s = "SELECT * FROM Offers";
           	 ArrayList<String> args = new ArrayList<String>();
           	 // an id of 1 means all, so do not filter on it
           	 if(!CAT_ID.equals("1")) {
           		 // Being the first possible filter, category always starts the WHERE clause.
           		 s += " WHERE categoryId = ?";
           		 args.add(CAT_ID);
           	 }
           	 if(!LOC_ID.equals("1")) {
        	 	// The keyword depends on whether the category filter was already added.
        	 	if(!CAT_ID.equals("1"))
        	 		s += " AND ";
        	 	else
        	 		s += " WHERE ";
        	 	s += "locationId = ?";
        	 	args.add(LOC_ID);
        	 }
            	 if(!GEN_ID.equals("1")) {
            	 // WHERE only when neither earlier filter was added. Example: CAT_ID "1", LOC_ID
            	 // "7", GEN_ID "3" give WHERE locationId = ? AND ageGenderId = ? with args "7",
            	 // "3".
            	 if(CAT_ID.equals("1") && LOC_ID.equals("1")) {
            		 s += " WHERE ";
            	 }
            	 else {
            		 s += " AND ";
            	 }
            	 s += "ageGenderId = ?";
            	 args.add(GEN_ID);
             }
            	 	// With all three ids "1" args is empty, so null is passed and the whole table
            	 	// is read. The query runs outside the try, so a failure here reaches the
            	 	// caller.
            	 	Cursor cursor = myDataBase.rawQuery(s, args.isEmpty() ? null : args.toArray(new String[args.size()]));
           	 try {
           		 cursor.moveToFirst();
           			 for(int i=0;i<cursor.getCount();i++) {
           				 OfferModel model = new OfferModel();
           				 OfferModel.OfferDetails od = model.getOfferDetails();
           				od.setOfferId(cursor.getInt(0) + "");
           					od.setImageName(cursor.getString(1));
           					od.setImageLocation(cursor.getString(2));
           					od.setOfferTitle(cursor.getString(3));
           					od.setOfferDescription(cursor.getString(4));
           					od.setPrintedPrice(cursor.getString(5));
           					od.setPercentageDiscount(cursor.getString(6));
           					od.setOfferStart(cursor.getString(7));
           					od.setOfferEnd(cursor.getString(8));
           					od.setOfferAvailableIn(cursor.getString(9));
           					od.setIsFreeHomeDelivery(cursor.getInt(10));
           					od.setTags(cursor.getString(11));
           					od.setIsOfferActive(cursor.getInt(12));
           					od.setBusinessId(cursor.getString(13));
           					od.setCategoryId(cursor.getString(14));
           					od.setLocationId(cursor.getString(15));
           					od.setAgeGenderId(cursor.getString(16));
           					
           					model.setCntLikes(cursor.getString(17));
           					model.setCntViews(cursor.getString(18));
           					model.setPopularityScore(cursor.getString(19));
           					od.setBusinessOwnerId(cursor.getString(20));
           					// Columns 21, 23 and 24 are not read by this reader, so the updated
           					// date and deleted flag stay unset on these models.
           					od.setCreatedDate(cursor.getString(22));
           					
           				 model.setOfferDetails(od);
           					filteredList.add(model);
           				cursor.moveToNext();
           			 }
           		 
           	 } catch(Exception e) {
           		 e.printStackTrace();
           	 }
           	 finally {
           		 if (cursor != null) {
           			 cursor.close();
           		 }
           	 }
           	 return filteredList;
            }
            /**
             * Matches str anywhere in the title, description, availability text or tags. A null
             * str becomes the text null inside the pattern through string concatenation.
             */
            public ArrayList<OfferModel> getSearchOffersList(String str) {
           	 ArrayList<OfferModel> searchList = new ArrayList<OfferModel>();
           	 // Runs on myDataBase outside the try, so a closed or null connection throws to the
           	 // caller.
           	 Cursor cursor = myDataBase.query("Offers", null, 
           			 	"offerTitle LIKE ? OR offerDescription LIKE ? OR offerAvailableIn LIKE ? OR tags LIKE ?", 
           			 	new String [] {"%"+str+"%" ,"%"+str+"%" ,"%"+str+"%" ,"%"+str+"%" } ,null, null, null);
           	 							
           	 try {
           		 cursor.moveToFirst();
           		 for(int i=0;i<cursor.getCount();i++) {
           			 OfferModel model = new OfferModel();
           			 OfferModel.OfferDetails od = model.getOfferDetails();
           			 	od.setOfferId(cursor.getInt(0) + "");
           					od.setImageName(cursor.getString(1));
           					od.setImageLocation(cursor.getString(2));
           					od.setOfferTitle(cursor.getString(3));
           					od.setOfferDescription(cursor.getString(4));
           					od.setPrintedPrice(cursor.getString(5));
           					od.setPercentageDiscount(cursor.getString(6));
           					od.setOfferStart(cursor.getString(7));
           					od.setOfferEnd(cursor.getString(8));
           					od.setOfferAvailableIn(cursor.getString(9));
           					od.setIsFreeHomeDelivery(cursor.getInt(10));
           					od.setTags(cursor.getString(11));
           					od.setIsOfferActive(cursor.getInt(12));
           					od.setBusinessId(cursor.getString(13));
           					od.setCategoryId(cursor.getString(14));
           					od.setLocationId(cursor.getString(15));
           					od.setAgeGenderId(cursor.getString(16));
           					
           					model.setCntLikes(cursor.getString(17));
           					model.setCntViews(cursor.getString(18));
           					model.setPopularityScore(cursor.getString(19));
           					od.setBusinessOwnerId(cursor.getString(20));
           					od.setCreatedDate(cursor.getString(22));
           					
           				 	model.setOfferDetails(od);
           				searchList.add(model);
           				cursor.moveToNext();
           		 }
           		 
           	 } catch(Exception e) {
           		 e.printStackTrace();
           	 }
           	 finally {
           		 if (cursor != null) {
           			 cursor.close();
           		 }
           	 }
           	 return searchList;
            }
          public boolean isBusinessPresent(String businessId) {
         	 // True when Business holds at least one row with this businessId; duplicates do not
         	 // change the result.
         	 Cursor cursor = myDataBase.query("Business", null, "businessId = ?", new String [] {businessId} ,null, null, null);
         	 boolean bFlag =false;
         	 try {
         		 cursor.moveToFirst();
         		 if(cursor.getCount() > 0)
         			 bFlag =true;
         		 	
         	 } catch(Exception e) {
         		 e.printStackTrace();
         	 }
         	 finally {
         		 if (cursor != null) {
         			 cursor.close();
         		 }
         	 }
         			 return bFlag;
          } 
          // to get all main menu list
          public ArrayList<FilterModel> getLocationFilters() {
         	 ArrayList<FilterModel> filterList = new ArrayList<FilterModel>();
         	 // The self join keeps only locations that are the parent of at least one other
         	 // location, and DISTINCT removes the repeat caused by each extra child. Example: rows
         	 // 1 (parent 0), 2 (parent 1) and 3 (parent 2) give top entries 1 and 2, with submenus
         	 // [2] and [3]; 3 has no children and is left out.
         	 String selectQuery = "SELECT DISTINCT l."+"locationId, l."+"locationName"+" FROM "+ "Location l INNER JOIN Location m on l."+"locationId = m."+ "parentLocationId";
           	 Cursor cursor = myDataBase.rawQuery(selectQuery, null);
           	try {
           		cursor.moveToFirst();
           		// The top-level order is whatever SQLite returns, since the query has no ORDER BY.
           		for(int i=0;i<cursor.getCount();i++) {
           			FilterModel model = new FilterModel();
           			model.setId(cursor.getInt(0));
           			model.setMenuName(cursor.getString(1)); 
           			filterList.add(model);
           			cursor.moveToNext();
           		}
           		
           		// fill the submenu of each main menu
           		 
           		  for (FilterModel fm : filterList) {
           				// Each top entry gets a fresh list of its direct children only; deeper
           				// levels appear as their own top entries, as in the example above.
           				ArrayList<FilterModel>subMenu= new  ArrayList<FilterModel>();
          				 selectQuery = "SELECT " +"locationId, locationName "+""
          				 		+ "FROM Location WHERE parentLocationId=?";
          				 // The previous cursor is closed before the variable is reassigned, and
          				 // the finally block closes the last one, so one cursor stays open at a
          				 // time.
          				 cursor.close();
          				 // The int id is turned into text so it can be bound to the question mark.
          				 cursor = myDataBase.rawQuery(selectQuery, new String[]{""+fm.getId()});
          				cursor.moveToFirst();
          				for (int i = 0; i < cursor.getCount(); i++) {

          					FilterModel model = new FilterModel();
          					model.setId(cursor.getInt(0));
          					model.setMenuName(cursor.getString(1));
          					subMenu.add(model);
          					cursor.moveToNext();
          				}
          				fm.setSubMenuList(subMenu);
          			}  
           	 } catch(Exception e) {
           		 e.printStackTrace();
           	 }
           	 finally {
           		 if (cursor != null) {
           			 cursor.close();
           		 }
           	 }
           	 return filterList;  
            }
            public ArrayList<FilterModel> getCategoryFilters() {
           	 ArrayList<FilterModel> filterList = new ArrayList<FilterModel>();
           	 // Same two-level build as getLocationFilters, over Category and its name column, with
           	 // the same self-join rule and the same example.
           	 String selectQuery = "SELECT DISTINCT l."+ "categoryId, l."+"name"+" FROM "+ "Category l INNER JOIN Category m on l."+"categoryId = m."+ "parentCategoryId";
           	 Cursor cursor = myDataBase.rawQuery(selectQuery, null);
           	try {
           		cursor.moveToFirst();
           		for(int i=0;i<cursor.getCount();i++) {
           			FilterModel model = new FilterModel();
           			model.setId(cursor.getInt(0));
           			model.setMenuName(cursor.getString(1));
           			filterList.add(model);
           			cursor.moveToNext();
           		}
           		
           		// fill the submenu of each main menu
         		 
           		  for (FilterModel fm : filterList) {
          				ArrayList<FilterModel>subMenu= new  ArrayList<FilterModel>();
         				 selectQuery = "SELECT " +"categoryId, name "+""
         				 		+ "FROM Category WHERE parentCategoryId=?";
         				 cursor.close();
         				 // Children are looked up by parentCategoryId equal to the top entry's id.
         				 cursor = myDataBase.rawQuery(selectQuery, new String[]{""+fm.getId()});
         				cursor.moveToFirst();
         				for (int i = 0; i < cursor.getCount(); i++) {

         					FilterModel model = new FilterModel();
         					model.setId(cursor.getInt(0));
         					model.setMenuName(cursor.getString(1));
         					subMenu.add(model);
         					cursor.moveToNext();
         				}
         				fm.setSubMenuList(subMenu);
         			}
           		 
           	 } catch(Exception e) {
           		 e.printStackTrace();
           	 }
           	 finally {
           		 if (cursor != null) {
           			 cursor.close();
           		 }
           	 }
           	 return filterList;  

            }
            // get catagoryname
             public String getCatagoryName(String categoryId) {
            	 // The default is returned both when no row matches and when reading fails.
            	 String  retStr = "All Categories";
            	 String selectQuery  = "SELECT name FROM Category WHERE categoryId=?";
              	 Cursor cursor = myDataBase.rawQuery(selectQuery, new String[]{categoryId});
              	try {
              		cursor.moveToFirst();
              		if(cursor.getCount() > 0)
              			retStr = cursor.getString(0);
              		else 
              			retStr = "All Categories";
              	 } catch(Exception e) {
              		 e.printStackTrace();
              	 }
              	 finally {
              		 if (cursor != null) {
              			 cursor.close();
              		 }
              	 }
              	 return retStr;
             }
             
             public String getLocationName(String locationId) {
            	 String selectQuery  = "SELECT locationName FROM Location WHERE locationId=?";
            	 Cursor cursor = myDataBase.rawQuery(selectQuery, new String[]{locationId});
            	 // A fixed place name is returned when no row matches or reading fails.
            	 String str = "Pune";
            	 
            	 try {
            	 	cursor.moveToFirst();
            	 	if(cursor.getCount() > 0)
            	 		str = cursor.getString(0);
            	 	else 
            	 		str = "Pune";
            	 	} catch(Exception e) {
            	 		e.printStackTrace();
            	 	}
            	 	finally {
            	 		if (cursor != null) {
            	 			cursor.close();
            	 		}
            	 	}
            	 					
            	 return str;
             }
             // get genderName
             public String getGenderName(String genderId) {
            	 // Reads the gender column; "All" is returned when no row matches or reading
            	 // fails.
            	 String  retStr = "All";
            	 String selectQuery  = "SELECT gender FROM AgeGender WHERE ageGenderId=?";
              	 Cursor cursor = myDataBase.rawQuery(selectQuery, new String[]{genderId});
              	try {
              		cursor.moveToFirst();
              		if(cursor.getCount() > 0)
              			retStr = cursor.getString(0);
              		else 
              			retStr = "All";
              	 } catch(Exception e) {
              		 e.printStackTrace();
              	 }
              	 finally {
              		 if (cursor != null) {
              			 cursor.close();
              		 }
              	 }
              	 return retStr;
             }
             public void updateTableRecords(String Table, ContentValues cv, String where, String [] whereCondition) {
            	 // Switches myDataBase to the helper's writable connection before the update.
            	 myDataBase = this.getWritableDatabase();
            	 // update returns the number of changed rows; a null where updates every row, and
            	 // whereCondition fills the question marks in order.
            	 int row = myDataBase.update(Table, cv, where, whereCondition);
            	 if(row > 0) {
            			Utilities.systemOutPrint("**Update Success**"+row);
            	 }
             }
             // checks if the shop is marked as favorite
             public boolean checkIsFavoriteShop(String id) {
            	 // Only the first row counts; if several rows share the businessId, which one
            	 // comes first is not defined without ORDER BY.
            	 String selectQuery = "SELECT DISTINCT isFavorite FROM Business WHERE businessId=?";
            	 Cursor cursor = myDataBase.rawQuery(selectQuery, new String[]{id});
            	 boolean bFlag = false;
            	 
            	try {
            		
            		// moveToFirst is false for an empty result, so an unknown shop reads as not
            		// favorite.
            		if(cursor.moveToFirst()) {
            			int fav = cursor.getInt(0);
            			// Only the value 1 marks a favorite; any other value gives false.
            			if(fav == 1)
            				bFlag = true;
            		}
            			
            		 } catch(Exception e) {
            			 e.printStackTrace();
            		 }
            		 finally {
            			 if (cursor != null) {
            				 cursor.close();
            			 }
            		 }
            		 						
            		 	return bFlag;
             }
             // get favorite all businessess
             public ArrayList<BusinessModel> getFavoriteBusineses(Location myLoc)
             {
            	 ArrayList<BusinessModel> favoriteBusineses = new ArrayList<BusinessModel>();
            	 // Reads FavBusiness, leaving out businessId 1 and 2; getHomeBusinesses reads the
            	 // same table with them included.
            	 String select = "SELECT * FROM FavBusiness WHERE businessId NOT IN (1, 2);";
            	 Cursor cursor = myDataBase.rawQuery(select, null);
		         try {
		        	 cursor.moveToFirst();
		        	 System.out.println("!!!Fav Count!!!"+cursor.getCount());
		        	 for(int i=0;i<cursor.getCount();i++) {
		        		BusinessModel model =  new BusinessModel();
		        		 model.setBusinessId(cursor.getString(0));
		        		 model.setPersonalId(cursor.getString(1));
		        		 model.setBusinessName(cursor.getString(2));
		        		 model.setLogo(cursor.getString(3));
		        		 model.setDescription(cursor.getString(4));
		        		 model.setBusinessMobileId(cursor.getString(5));
		        		 model.setBusinessEmailId(cursor.getString(6));
		        		 model.setNearestLandmark(cursor.getString(7));
		        		 model.setParking(cursor.getString(8));
		        		 model.setDisplayName(cursor.getString(9));
		        		 model.setDisplayContactNo(cursor.getString(10));
		        		 model.setDisplayEmailId(cursor.getString(11));
		        		 model.setPincodeId(cursor.getString(12));
		        		 model.setLatitude(cursor.getString(13));
		        		 model.setLongitude(cursor.getString(14));
		        		 // Set after latitude and longitude because the distance is computed from
		        		 // those two getters; moving this line above them would pass unset values.
		        		 model.setDistance(getDistanceInKm(model.getLatitude(), model.getLongitude(), myLoc));
		        		 model.setShopName(cursor.getString(15));
		        		 model.setBusinessSortOrder(cursor.getString(16));
		        		 model.setOfferSortOrder(cursor.getString(17));
		        		 model.setStatus(cursor.getString(18));
		        		 model.setBusinessAddress(cursor.getString(19));
		        		 favoriteBusineses.add(model);
		        		 cursor.moveToNext();
		        	 }
		         } catch(Exception e) {
		        	 e.printStackTrace();
		         }
		         finally {
		        	 if (cursor != null) {
		        		 cursor.close();
		        	 }
		         }
		         return favoriteBusineses;
             	 
             }
             public ArrayList<OfferModel> getOffersByBusinessId(String businessId) {
            	 ArrayList<OfferModel> offerList = new ArrayList<OfferModel>();
            	 // Returns every offer with this businessId, whatever its isOfferDeleted or
            	 // offerEnd values.
            	 Cursor cursor =myDataBase.query("Offers", null, "businessId = ?", new String [] {businessId} ,null, null, null);
            	 try {
            		 cursor.moveToFirst();
            			 for(int i=0;i<cursor.getCount();i++) {
            				 OfferModel model = new OfferModel();
            				OfferModel.OfferDetails od = model.getOfferDetails();
            				od.setOfferId(cursor.getInt(0) + "");
            					od.setImageName(cursor.getString(1));
            					od.setImageLocation(cursor.getString(2));
            					od.setOfferTitle(cursor.getString(3));
            					od.setOfferDescription(cursor.getString(4));
            					od.setPrintedPrice(cursor.getString(5));
            					od.setPercentageDiscount(cursor.getString(6));
            					od.setOfferStart(cursor.getString(7));
            					od.setOfferEnd(cursor.getString(8));
            					od.setOfferAvailableIn(cursor.getString(9));
            					od.setIsFreeHomeDelivery(cursor.getInt(10));
            					od.setTags(cursor.getString(11));
            					od.setIsOfferActive(cursor.getInt(12));
            					od.setBusinessId(cursor.getString(13));
            					od.setCategoryId(cursor.getString(14));
            					od.setLocationId(cursor.getString(15));
            					od.setAgeGenderId(cursor.getString(16));
            					
            					model.setCntLikes(cursor.getString(17));
            					model.setCntViews(cursor.getString(18));
            					model.setPopularityScore(cursor.getString(19));
            					od.setBusinessOwnerId(cursor.getString(20));
            					od.setCreatedDate(cursor.getString(22));
            					
            				 	model.setOfferDetails(od);
            				offerList.add(model);
            				cursor.moveToNext();
            			 }
            		 
            	 } catch(Exception e) {
            		 e.printStackTrace();
            	 }
            	 finally {
            		 if (cursor != null) {
            			 cursor.close();
            		 }
            	 }
            	
            	 return offerList;
             }
             // get the offers of one business owner; isOfferDeleted is not checked here
             public ArrayList<OfferModel> getOffersByBusinessOwnerId(String businessId) {
            	 ArrayList<OfferModel> offerList = new ArrayList<OfferModel>();
            	 // The parameter is matched against the businessOwnerId column, not the businessId
            	 // column.
            	 Cursor cursor =myDataBase.query("Offers", null, "businessOwnerId = ?", new String [] {businessId} ,null, null, null);
            	 try {
            		 cursor.moveToFirst();
            			 for(int i=0;i<cursor.getCount();i++) {
            				 OfferModel model = new OfferModel();
            				OfferModel.OfferDetails od = model.getOfferDetails();
            				od.setOfferId(cursor.getInt(0) + "");
            					od.setImageName(cursor.getString(1));
            					od.setImageLocation(cursor.getString(2));
            					od.setOfferTitle(cursor.getString(3));
            					od.setOfferDescription(cursor.getString(4));
            					od.setPrintedPrice(cursor.getString(5));
            					od.setPercentageDiscount(cursor.getString(6));
            					od.setOfferStart(cursor.getString(7));
            					od.setOfferEnd(cursor.getString(8));
            					od.setOfferAvailableIn(cursor.getString(9));
            					od.setIsFreeHomeDelivery(cursor.getInt(10));
            					od.setTags(cursor.getString(11));
            					od.setIsOfferActive(cursor.getInt(12));
            					od.setBusinessId(cursor.getString(13));
            					od.setCategoryId(cursor.getString(14));
            					od.setLocationId(cursor.getString(15));
            					od.setAgeGenderId(cursor.getString(16));
            					
            					model.setCntLikes(cursor.getString(17));
            					model.setCntViews(cursor.getString(18));
            					model.setPopularityScore(cursor.getString(19));
            					od.setBusinessOwnerId(cursor.getString(20));
            					od.setCreatedDate(cursor.getString(22));
            					
            				 	model.setOfferDetails(od);
            				offerList.add(model);
            				cursor.moveToNext();
            			 }
            		 
            	 } catch(Exception e) {
            		 e.printStackTrace();
            	 }
            	 finally {
            		 if (cursor != null) {
            			 cursor.close();
            		 }
            	 }
            	
            	 return offerList;
             }
             public void flushTable(String Table) {
            	 // Passing "1" as the where clause deletes every row and still makes delete return
            	 // the number of rows removed.
            	 int row = myDataBase.delete(Table,"1", null);
            	 if(row > 0) {
            			Utilities.systemOutPrint("**Delete Success**"+row);
            	 }
             }
             public ArrayList<BusinessModel> getHomeBusinesses(Location myLoc) {
            	 ArrayList<BusinessModel> businesesList = new ArrayList<BusinessModel>();
            	 // Every FavBusiness row, sorted ascending by businessSortOrder, including the ids
            	 // that getFavoriteBusineses leaves out.
            	 Cursor cursor =myDataBase.query("FavBusiness", null, null, null, null, null, "businessSortOrder");
            	 try {
            		 cursor.moveToFirst();
            		 System.out.println("!!!Buss Count!!!"+cursor.getCount());
            		 for(int i=0;i<cursor.getCount();i++) {
            			 BusinessModel model = new BusinessModel();
            			 model.setBusinessId(cursor.getString(0));
	            		 model.setPersonalId(cursor.getString(1));
	            		 model.setBusinessName(cursor.getString(2));
	            		 model.setLogo(cursor.getString(3));
	            		 model.setDescription(cursor.getString(4));
	            		 model.setBusinessMobileId(cursor.getString(5));
	            		 model.setBusinessEmailId(cursor.getString(6));
	            		 model.setNearestLandmark(cursor.getString(7));
	            		 model.setParking(cursor.getString(8));
	            		 model.setDisplayName(cursor.getString(9));
	            		 model.setDisplayContactNo(cursor.getString(10));
	            		 model.setDisplayEmailId(cursor.getString(11));
	            		 model.setPincodeId(cursor.getString(12));
	            		 model.setLatitude(cursor.getString(13));
	            		 model.setLongitude(cursor.getString(14));
	            		 model.setDistance(getDistanceInKm(model.getLatitude(), model.getLongitude(), myLoc));
	            		 model.setShopName(cursor.getString(15));
	            		 model.setBusinessSortOrder(cursor.getString(16));
	            		 model.setOfferSortOrder(cursor.getString(17));
	            		 model.setStatus(cursor.getString(18));
	            		 model.setBusinessAddress(cursor.getString(19));
	            		businesesList.add(model);
	            		cursor.moveToNext();
            		 }
            	 } catch(Exception e) {
            		 e.printStackTrace();
            	 }
            	 finally {
            		 if (cursor != null) {
            			 cursor.close();
            		 }
            	 }
            	 
            	 return businesesList;
             }
             /**
              * Reads the first row whose businessId matches from the table the caller names, such
              * as Business or FavBusiness, and returns null when there is none.
              */
             public BusinessModel getBusinessInfoByBusinessId(String businessId, String table_name, Location myLoc) {
            	 BusinessModel model = null;
            	  // table_name is put into the SQL as given, so it must be a real table name, not
            	  // user input.
            	  Cursor cursor = myDataBase.query(table_name, null, "businessId = ?", new String [] {businessId} ,null, null, null);
            	 try {
            		 cursor.moveToFirst();
            		 if(cursor.getCount() > 0) {
            			 model = new BusinessModel();
            			 model.setBusinessId(cursor.getString(0));
           			 model.setPersonalId(cursor.getString(1));
    	            		 model.setBusinessName(cursor.getString(2));
    	            		 model.setLogo(cursor.getString(3));
    	            		 model.setDescription(cursor.getString(4));
    	            		 model.setBusinessMobileId(cursor.getString(5));
    	            		 model.setBusinessEmailId(cursor.getString(6));
    	            		 model.setNearestLandmark(cursor.getString(7));
    	            		 model.setParking(cursor.getString(8));
    	            		 model.setDisplayName(cursor.getString(9));
    	            		 model.setDisplayContactNo(cursor.getString(10));
    	            		 model.setDisplayEmailId(cursor.getString(11));
    	            		 model.setPincodeId(cursor.getString(12));
    	            		 model.setLatitude(cursor.getString(13));
    	            		 model.setLongitude(cursor.getString(14));
    	            		 model.setDistance(getDistanceInKm(model.getLatitude(), model.getLongitude(), myLoc));
    	            		 model.setShopName(cursor.getString(15));
    	            		 model.setBusinessSortOrder(cursor.getString(16));
    	            		 model.setOfferSortOrder(cursor.getString(17));
    	            		 model.setStatus(cursor.getString(18));
    	            		 model.setBusinessAddress(cursor.getString(19));
    	            		 // Column 21 is read only by this reader. If the chosen table has
    	            		 // fewer columns, getString throws, the catch prints it, and the model
    	            		 // comes back filled except for this date.
    	            		 model.setBusinessInfoCreatedDate(cursor.getString(21));
            		 }
            	 } catch(Exception e) {
            		 e.printStackTrace();
            	 }
            	 finally {
            		 if (cursor != null) {
            			 cursor.close();
            		 }
            	 }
            	 							
            	 return model;
             }
             /**
              * Same as getBusinessInfoByBusinessId but keyed on personalId, and without the
              * created date.
              */
             public BusinessModel getBusinessInfoByPersonalId(String personalId, String table_name, Location myLoc) {
            	 BusinessModel model = null;
            	  Cursor cursor = myDataBase.query(table_name, null, "personalId = ?", new String [] {personalId} ,null, null, null);
            	 try {
            		 cursor.moveToFirst();
            		 if(cursor.getCount() > 0) {
            			 model = new BusinessModel();
            			 model.setBusinessId(cursor.getString(0));
            			 model.setPersonalId(cursor.getString(1));
     	            		 model.setBusinessName(cursor.getString(2));
     	            		 model.setLogo(cursor.getString(3));
     	            		 model.setDescription(cursor.getString(4));
     	            		 model.setBusinessMobileId(cursor.getString(5));
     	            		 model.setBusinessEmailId(cursor.getString(6));
     	            		 model.setNearestLandmark(cursor.getString(7));
     	            		 model.setParking(cursor.getString(8));
     	            		 model.setDisplayName(cursor.getString(9));
     	            		 model.setDisplayContactNo(cursor.getString(10));
     	            		 model.setDisplayEmailId(cursor.getString(11));
     	            		 model.setPincodeId(cursor.getString(12));
     	            		 model.setLatitude(cursor.getString(13));
     	            		 model.setLongitude(cursor.getString(14));
     	            		 model.setDistance(getDistanceInKm(model.getLatitude(), model.getLongitude(), myLoc));
     	            		 model.setShopName(cursor.getString(15));
     	            		 model.setBusinessSortOrder(cursor.getString(16));
     	            		 model.setOfferSortOrder(cursor.getString(17));
     	            		 model.setStatus(cursor.getString(18));
     	            		 model.setBusinessAddress(cursor.getString(19));
            		 }
            	 } catch(Exception e) {
            		 e.printStackTrace();
            	 }
            	 finally {
            		 if (cursor != null) {
            			 cursor.close();
            		 }
            	 }
            	 							
            	 return model;
             }
             
             /**
              * For each WishList row, three extra queries turn the stored category, age or gender
              * and location ids into names; an id with no matching row leaves that name unset.
              */
             public ArrayList<WishListModel> getWishListFromDB() {
                 ArrayList<WishListModel> wishList = new ArrayList<WishListModel>();
                 Cursor cursor = myDataBase.query("WishList", null,null,null, null, null, null);
                 try {
                	 cursor.moveToFirst();
                	 System.out.println("!!!WISHLIST Count!!!"+cursor.getCount());
                	 
                	
                 	for(int i=0;i<cursor.getCount();i++) {
                 		WishListModel model = new WishListModel();
                 		model.setCategoryId(cursor.getString(0));
                 		model.setAgeGenderId(cursor.getString(1));
                 		model.setLocationId(cursor.getString(2));
                 		// Declared outside the inner try so its finally can close all three lookup
                 		// cursors before the next row is read.
                 		Cursor cursor1 = null, cursor2 = null, cursor3 = null;
                 		try {
                 			 // The category id comes from column 0 of the outer cursor, which is
                 			 // still on the current wish-list row.
                 			 cursor1 = myDataBase.query("Category", new String [] {"name"}, "categoryId = ?", new String [] {cursor.getString(0)} ,null, null, null);
                			if(cursor1.moveToFirst()) {
                				Utilities.systemOutPrint("CAT_id for wishlist" + cursor.getString(0));
                				model.setCategory(cursor1.getString(0)); 
                				}
                			 cursor2 = myDataBase.query("AgeGender", new String [] {"gender"}, "ageGenderId = ?", new String [] {cursor.getString(1)} ,null, null, null);
                			if(cursor2.moveToFirst()) {
                				model.setAgeGender(cursor2.getString(0)); 
                				}
                			 cursor3 = myDataBase.query("Location", new String [] {"locationName"}, "locationId = ?", new String [] {cursor.getString(2)} ,null, null, null);
                			if(cursor3.moveToFirst()) {
                				model.setLocation(cursor3.getString(0)); 
                				}
                		} finally {
                			cursor1.close();
                			cursor2.close();
                			cursor3.close();
                		}
                		 wishList.add(model);
                 		cursor.moveToNext();
                 	}
                  } catch(Exception e) {
                 		 e.printStackTrace();
                   }
                 finally {
                	 if (cursor != null) {
                		 cursor.close();
                	 }
                 }
                 return wishList;
              }
             public ArrayList<AgeGenderModel> getAgeGenderFilters() {
            	 ArrayList<AgeGenderModel> genderList = new ArrayList<AgeGenderModel>();
            	 // Reads every AgeGender row; columns 0, 1 and 2 must be the id, age group and
            	 // gender in that order.
            	 Cursor cursor = myDataBase.query("AgeGender", null,null,null, null, null, null);
                 try {
                	 cursor.moveToFirst();
                	 System.out.println("!!!Gender List Count!!!"+cursor.getCount());
                 	for(int i=0;i<cursor.getCount();i++) {
                 		AgeGenderModel model = new AgeGenderModel();
                 		model.setAgeGenderId(cursor.getString(0));
                 		model.setAgeGroup(cursor.getString(1));
                 		model.setGender(cursor.getString(2));
                 		genderList.add(model);
                 		cursor.moveToNext();
                 	}
                  } catch(Exception e) {
                 		 e.printStackTrace();
                   }
                 finally {
                	 if (cursor != null) {
                		 cursor.close();
                	 }
                 }
                 return genderList;
             }
             
             public void deleteRecords(String Table, String Where, String [] whereCondition) {
            	 // Switches myDataBase to the helper's writable connection before deleting.
            	 myDataBase = this.getWritableDatabase();
            	 // A null Where deletes every row; whereCondition fills the question marks in
            	 // order.
            	 int row = myDataBase.delete(Table, Where, whereCondition);
            	 System.out.println("!!Deleted Count!!"+row);
            	 
             }
             public boolean checkRecordEntry(String Table, String Where, String [] whereCondition) {
            	 // A generic existence check: true when at least one row of Table matches Where
            	 // with its bound values.
            	 Cursor cursor = myDataBase.query(Table, null, Where, whereCondition ,null, null, null);
            	 boolean bFlag = false;
            	 
            	 try {
            	 		cursor.moveToFirst();
            			if(cursor.getCount() > 0)
            				bFlag =true;
            	 	} catch(Exception e) {
            	 		e.printStackTrace();
            	 	}
            	 	finally {
            	 		if (cursor != null) {
            	 			cursor.close();
            	 		}
            	 	}
            	 	return bFlag;
             }
             
             public boolean isLikedOffer(String Table, String Where, String [] whereCondition) {
            	 // Only the isLiked column of the first matching row is read.
            	 Cursor cursor = myDataBase.query(Table, new String[] {"isLiked"}, Where, whereCondition ,null, null, null);
            	 boolean bFlag = false;
            	 
            	 try {

            	 	cursor.moveToFirst();
            	 	// With no matching row, getInt on the empty cursor throws, the catch prints
            	 	// it, and false is returned; any nonzero value counts as liked.
            	 	if(cursor.getInt(0) == 0)
            	 		bFlag = false;
            	 	else
            	 		bFlag = true;
            	 	} catch(Exception e) {
            	 		e.printStackTrace();
            	 	}
            	 	finally {
            	 		if(cursor != null)
            	 			cursor.close();
            	 	}
            		 return bFlag;
              }
              
              // never returns null; an empty model when the offer is not found
              public OfferModel getOfferFromDB(String offerId, String businessId) {
            	  OfferModel model = new OfferModel();
            	  // Both ids must match; only the first row is used.
            	  Cursor cursor = myDataBase.query("Offers", null, "offerId = ? AND businessId = ?", new String [] {offerId, businessId} ,null, null, null);
            	  try {
            		  if(cursor.moveToFirst()) {
            			  OfferModel.OfferDetails od = model.getOfferDetails();
                				od.setOfferId(cursor.getInt(0) + "");
            					od.setImageName(cursor.getString(1));
            					od.setImageLocation(cursor.getString(2));
            					od.setOfferTitle(cursor.getString(3));
            					od.setOfferDescription(cursor.getString(4));
            					od.setPrintedPrice(cursor.getString(5));
            					od.setPercentageDiscount(cursor.getString(6));
            					od.setOfferStart(cursor.getString(7));
            					od.setOfferEnd(cursor.getString(8));
            					od.setOfferAvailableIn(cursor.getString(9));
            					od.setIsFreeHomeDelivery(cursor.getInt(10));
            					od.setTags(cursor.getString(11));
            					od.setIsOfferActive(cursor.getInt(12));
            					od.setBusinessId(cursor.getString(13));
            					od.setCategoryId(cursor.getString(14));
            					od.setLocationId(cursor.getString(15));
            					od.setAgeGenderId(cursor.getString(16));
            					
            					model.setCntLikes(cursor.getString(17));
            					model.setCntViews(cursor.getString(18));
            					model.setPopularityScore(cursor.getString(19));
            					od.setBusinessOwnerId(cursor.getString(20));
            					od.setCreatedDate(cursor.getString(22));
            					
            				 	model.setOfferDetails(od);
            		  }
            	  } catch(Exception e) {
            		  e.printStackTrace();
            	  }
            	  finally {
            		  if(cursor != null){
            			  cursor.close();
            		  }
            	  }
            	  return model;
              }
              
              public String getCatIdForAll() {
            	  String cat_id = "1";
            	  // Takes the first Category row whose parent is "0", treated as the root. "1",
            	  // the no-filter value used by the offer queries, is returned when there is none
            	  // or reading fails.
            	  Cursor cursor = myDataBase.query("Category", new String [] {"categoryId"}, "parentCategoryId = ?", new String [] {"0"} ,null, null, null);
            	  try {
            		  cursor.moveToFirst();
            		  if(cursor.getCount() > 0) {
            			  cat_id = cursor.getString(0) ;
            		  }
            	  } catch(Exception e) {
            		  e.printStackTrace();
            	  }
            	  finally {
            		  if(cursor != null)
            			  cursor.close();
            	  }
            	  return cat_id;
              }
              
              public String getLocIdForAll() {
            	  String loc_id = "1";
            	  // Same root lookup for Location, with the same "1" fallback.
            	  Cursor cursor = myDataBase.query("Location", new String [] {"locationId"}, "parentLocationId = ?", new String [] {"0"} ,null, null, null);
            	  try {
            		  cursor.moveToFirst();
            		  if(cursor.getCount() > 0) {
            			  loc_id = cursor.getString(0) ;
            		  }
            	  } catch(Exception e) {
            		  e.printStackTrace();
            	  }
            	  finally {
            		  if(cursor != null)
            			  cursor.close();
            	  }
            	  return loc_id;
              }
              public String getGenIdForAll() {
            	  String gen_id = "1";
            	  // Looks up the AgeGender row whose gender text is exactly "All"; case matters,
            	  // and "1" is the fallback.
            	  Cursor cursor = myDataBase.query("AgeGender", new String [] {"ageGenderId"}, "gender = ?", new String [] {"All"} ,null, null, null);
            	  try {
            		  cursor.moveToFirst();
            		  if(cursor.getCount() > 0) {
            			  gen_id = cursor.getString(0) ;
            		  }
            	  } catch(Exception e) {
            		  e.printStackTrace();
            	  }
            	  finally {
            		  if(cursor != null)
            			  cursor.close();
            	  }
            	  return gen_id;
              }
              
              // delete offers that have ended or are marked as deleted
              public void deleteExpiredOffers(String currDate) {
            	  // Datetime turns currDate into the form YYYY-MM-DD HH:MM:SS, and offerEnd is
            	  // compared with it as text, so offerEnd must be stored in that same form. If
            	  // currDate cannot be parsed, Datetime gives NULL, the date test is never true,
            	  // and only rows with isOfferDeleted = 1 are removed.
            	  String selectQuery = "DELETE FROM Offers WHERE offerEnd < Datetime(?) OR isOfferDeleted = 1";
            	  Cursor cursor = myDataBase.rawQuery(selectQuery, new String[]{currDate});
            	  try {
            		  // rawQuery only runs the statement once the cursor is moved
            		  cursor.moveToFirst();
            	  } catch(Exception e) {
            		  e.printStackTrace();
            	  }
            	  finally {
            		  if(cursor != null)
            			  cursor.close();
            	  }

              }
              
              // check if the offer is already present
              public boolean isOfferPresent(String offerId) {
            	  // Matches the offerId in any business, unlike getOfferFromDB, which also needs
            	  // the businessId.
            	  Cursor cursor = myDataBase.query("Offers", null, "offerId = ?",new String [] {offerId} , null,null,null);
            	  boolean bflag = false;
            	  try {
            		  cursor.moveToFirst();
            		  if(cursor.getCount() > 0) {
            			  bflag = true;
            		  }
            	  } catch(Exception e) {
            		  e.printStackTrace();
            	  }
            	  finally {
            		  if(cursor != null)
            			  cursor.close();
            	  }
            	  return bflag;
              }
              
              public ArrayList<BusinessModel> getUniqueBusinessList(Location myLoc) {
               	 ArrayList<BusinessModel> businesesList = new ArrayList<BusinessModel>();
               	 // The first argument true makes this SELECT DISTINCT *, which removes only rows
               	 // equal in every column, not rows that merely share a businessId. The result is
               	 // sorted ascending by businessSortOrder.
               	 Cursor cursor =myDataBase.query(true, "Business", null, null, null, null, null, "businessSortOrder", null);
               	 try {
               		 cursor.moveToFirst();
               		 for(int i=0;i<cursor.getCount();i++) {
               			 BusinessModel model = new BusinessModel();
               			 model.setBusinessId(cursor.getString(0));
       	            		 model.setPersonalId(cursor.getString(1));
       	            		 model.setBusinessName(cursor.getString(2));
       	            		 model.setLogo(cursor.getString(3));
       	            		 model.setDescription(cursor.getString(4));
       	            		 model.setBusinessMobileId(cursor.getString(5));
       	            		 model.setBusinessEmailId(cursor.getString(6));
       	            		 model.setNearestLandmark(cursor.getString(7));
       	            		 model.setParking(cursor.getString(8));
       	            		 model.setDisplayName(cursor.getString(9));
       	            		 model.setDisplayContactNo(cursor.getString(10));
       	            		 model.setDisplayEmailId(cursor.getString(11));
       	            		 model.setPincodeId(cursor.getString(12));
       	            		 model.setLatitude(cursor.getString(13));
       	            		 model.setLongitude(cursor.getString(14));
       	            		 model.setDistance(getDistanceInKm(model.getLatitude(), model.getLongitude(), myLoc));
       	            		 model.setShopName(cursor.getString(15));
       	            		 model.setBusinessSortOrder(cursor.getString(16));
       	            		 model.setOfferSortOrder(cursor.getString(17));
       	            		 model.setStatus(cursor.getString(18));
       	            		 model.setBusinessAddress(cursor.getString(19));
               				 businesesList.add(model);
               				cursor.moveToNext();
               				 			}
               		
               	 } catch(Exception e) {
               		 e.printStackTrace();
               	 }
               	 finally {
               		 if (cursor != null) {
               			 cursor.close();
               		 }
               	 }
               	
               	 return businesesList;
                }
              
              // rough distance, one unit per 0.01 degree; DONT_SHOW_KM_NO when unknown or 50 and above
              private int getDistanceInKm(String lat, String longi, Location myLoc) {
            	  // Example: myLoc at latitude 10.00 and longitude 20.00 and a business at 10.03
            	  // and 20.04 give differences 3 and 4, sqrt(9 + 16) = 5, plus 1, so 6.
            	  int distance = AppConts.DONT_SHOW_KM_NO;
            	  // If either coordinate of myLoc exactly equals the default location, or myLoc is
            	  // null, no distance is computed and DONT_SHOW_KM_NO is returned.
            	  if(myLoc != null && (myLoc.getLatitude() != AppConts.LOCATION.DEFAULT_LATITUDE  && myLoc.getLongitude() != AppConts.LOCATION.DEFAULT_LONGITUDE  )) {
            		  try {
            		  // A null or non-numeric latitude or longitude throws here, the catch prints
            		  // it, and the result stays DONT_SHOW_KM_NO.
            		  double latDiff = Math.abs(myLoc.getLatitude() - Double.parseDouble(lat));
            		  double longDiff = Math.abs(myLoc.getLongitude() - Double.parseDouble(longi));
            		  // Each difference is rounded to hundredths of a degree before squaring, so
            		  // differences under 0.005 degree count as 0.
            		  int iLatDiff = (int) Math.round(latDiff * 100);
            		  int iLongDiff = (int) Math.round(longDiff * 100);
            		  // The added 1 makes two identical points give 1 rather than 0; the cast
            		  // drops any fraction of the square root.
            		  distance = (int) Math.sqrt(iLatDiff * iLatDiff +  iLongDiff * iLongDiff) + 1;
            		  } catch(Exception e) {
            			  e.printStackTrace();
            		  }
            	  }
            	  // Results of 50 or more are reported as unknown, the same as a missing location,
            	  // so callers treat DONT_SHOW_KM_NO as one case.
            	  if (distance >= 50)
            		  distance = AppConts.DONT_SHOW_KM_NO;
            	  return distance;
              }
}
