/*
 * Reads and writes a local province, city and district lookup database kept in three tables linked
 * by province_id and city_id. Every static method builds its own helper and opens the database
 * writable, which runs onCreate on first open. It then runs one query or one batch of inserts and
 * closes what it opened in finally, so no connection is shared between calls. Readers map rows
 * onto the bean classes, and most of them strip four listed substrings from names. The
 * HaveSelected variants move a chosen row to the head of the list.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.veldetix.zfw.kaigongbao.zfwsupport.bean.City;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.District;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.Province;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

public class DistrictDataBase extends SQLiteOpenHelper {
	/**
	 * database name with suffix db
	 */
	public static final String DB_NAME = "DistrictsDataBase.db";

	/**
	 * Provincial tablename
	 */
	public static final String TB_PROVINCE = "provinces";
	/**
	 * cities tablename
	 */
	public static final String TB_CITY = "cities";
	/**
	 * DistrictsCounties tablename
	 */
	public static final String TB_DISTRICT = "districts";

	/**
	 * The version at the time of database establishment
	 */
	public static final int VERSIONOFCREATING = 1;

	/**
	 * Callers in this class always pass DB_NAME, no factory and VERSIONOFCREATING.
	 */
	public DistrictDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Each table keys on its own id, so a second insert of the same id fails instead of
	 * duplicating the row. "if not exists" makes the statements harmless on an existing file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// provinces
		db.execSQL("create table if not exists provinces(province_id varchar,province_name varchar," +
                "primary key(province_id))");

		// cities
		db.execSQL("create table if not exists cities(province_id varchar,city_id varchar,city_name varchar," +
                "primary key(city_id))");

		// DistrictsCounties
		db.execSQL("create table if not exists districts(city_id varchar,district_id varchar,district_name varchar," +
                "primary key(district_id))");
	}

	/**
	 * Every open in this class uses VERSIONOFCREATING, so the stored version never rises above it
	 * and this is not called from here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns all provinces in ascending province_id order with names stripped. The order is
	 * string order, so "2" sorts after "11". On an error while reading rows it prints the trace
	 * and returns the rows read so far.
	 */
	public static List<Province> getProvinces(Context ctx) {
		List list = new ArrayList();

		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);

		// getWritableDatabase creates the three tables on first open via onCreate.
		SQLiteDatabase db = ddb.getWritableDatabase();

		Cursor cursor = db.query(TB_PROVINCE, null, null, null, null, null, "province_id asc");

		try {

			while (cursor.moveToNext()) {
				Province province = new Province();
				province.province_id = cursor.getString(cursor.getColumnIndex("province_id"));
				province.province_name = cursor.getString(cursor.getColumnIndex("province_name"));

				// String.replace removes every occurrence, not only a trailing suffix, so a listed
				// substring in the middle of a name is dropped too.
				province.province_name = province.province_name.replace("省", "");
				province.province_name = province.province_name.replace("自治区", "");
				province.province_name = province.province_name.replace("市", "");
				province.province_name = province.province_name.replace("特别行政区", "");

				list.add(province);
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			cursor.close();

			db.close();
			ddb.close();
		}

		return list;
	}

	/**
	 * Same read as getProvinces, but the province whose id equals addr_id is pulled out and
	 * reinserted at index 0. For example, with ids 11, 12, 13 and addr_id 12 the result is 12, 11,
	 * 13. If addr_id matches nothing, the list is the plain sorted one.
	 */
	public static List<Province> getProvincesHaveSelected(Context ctx, String addr_id) {

		// Stays an empty Province with a null id unless a row matches, which the final check
		// relies on.
		Province addressP = new Province();

		List list = new ArrayList();
		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);
		SQLiteDatabase db = ddb.getWritableDatabase();
		Cursor cursor = db.query(TB_PROVINCE, null, null, null, null, null, "province_id asc");
		try {

			while (cursor.moveToNext()) {
				Province province = new Province();
				province.province_id = cursor.getString(cursor.getColumnIndex("province_id"));
				province.province_name = cursor.getString(cursor.getColumnIndex("province_name"));

				province.province_name = province.province_name.replace("省", "");
				province.province_name = province.province_name.replace("自治区", "");
				province.province_name = province.province_name.replace("市", "");
				province.province_name = province.province_name.replace("特别行政区", "");

				if (addr_id.equals(province.province_id)) {
					addressP = province;
				} else {
					list.add(province);
				}

			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			cursor.close();

			db.close();
			ddb.close();
		}
		// Checking province_id keeps an unmatched addr_id from inserting the empty placeholder.
		if (StringUtils.notEmpty(addr_id) && addressP.province_id != null) {
			list.add(0, addressP);
		}
		return list;
	}

	/**
     * Get the province list with an extra "other" entry, selected province first
     *
     * */
	public static List<Province> getProvincesUniversityHaveSelected(Context ctx, String addr_id) {
		Province addressP = new Province();

		List list = new ArrayList();
		// An addr_id of "0" selects the extra entry, so that entry goes first and is not appended
		// again at the end.
		if (StringUtils.notEmpty(addr_id) && addr_id.equals("0")) {
			list.add(new Province("0", "其他"));
		}
		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);

		SQLiteDatabase db = ddb.getWritableDatabase();

		Cursor cursor = db.query(TB_PROVINCE, null, null, null, null, null, "province_id asc");

		try {
			while (cursor.moveToNext()) {
				Province province = new Province();
				province.province_id = cursor.getString(cursor.getColumnIndex("province_id"));
				province.province_name = cursor.getString(cursor.getColumnIndex("province_name"));

				province.province_name = province.province_name.replace("省", "");
				province.province_name = province.province_name.replace("自治区", "");
				province.province_name = province.province_name.replace("市", "");
				province.province_name = province.province_name.replace("特别行政区", "");

				// Rows matching addr_id are held back for the front, as in
				// getProvincesHaveSelected.
				if (addr_id.equals(province.province_id)) {
					addressP = province;
				} else {
					list.add(province);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			cursor.close();
			db.close();
			ddb.close();
		}
		// For any other addr_id, including an empty one, the "0" entry goes last. For example,
		// addr_id 12 over ids 11, 12, 13 yields 12, 11, 13, 0.
		if (!addr_id.equals("0")) {
			list.add(new Province("0", "其他"));
		}

		// The selected province is inserted only after the "0" entry is appended, so it lands
		// ahead of it at index 0.
		if (StringUtils.notEmpty(addr_id) && !addr_id.equals("0") && addressP.province_id != null) {
			list.add(0, addressP);
		}

		return list;
	}

	/**
	 * Inserts each city with a plain insert. A city_id already stored hits the primary key, and
	 * Android's insert returns -1 for that row instead of throwing, so the existing row is kept
	 * and the loop continues.
	 */
	public static void saveCities(Context ctx, List<City> list) {
		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);
		SQLiteDatabase db = ddb.getWritableDatabase();
		// One ContentValues is reused, and each iteration overwrites all three keys, so no value
		// carries over from the previous city.
		ContentValues values = new ContentValues();
		try {
			for (City bean : list) {
				values.put("province_id", bean.province_id);
				values.put("city_id", bean.city_id);
				values.put("city_name", bean.city_name);

				db.insert(TB_CITY, null, values);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			ddb.close();
			values.clear();
		}
	}

	/**
	 * Returns the cities of one province in city_id order with names stripped; an unknown
	 * province_id gives an empty list.
	 */
	public static List<City> getCities(Context ctx, String province_id) {
		List list = new ArrayList();

		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);

		SQLiteDatabase db = ddb.getWritableDatabase();

		Cursor cursor = db.query(TB_CITY, null, "province_id=?", new String[]{province_id}, null, null,
            "city_id asc");

		try {

			while (cursor.moveToNext()) {
				City city = new City();
				city.province_id = cursor.getString(cursor.getColumnIndex("province_id"));
				city.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				city.city_name = cursor.getString(cursor.getColumnIndex("city_name"));

				city.city_name = city.city_name.replace("省", "");
				city.city_name = city.city_name.replace("自治区", "");
				city.city_name = city.city_name.replace("市", "");
				city.city_name = city.city_name.replace("特别行政区", "");

				list.add(city);
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			cursor.close();

			db.close();
			ddb.close();
		}

		return list;
	}

	/**
	 * Like getCities for provinceId, but moves the city whose id equals city_id to index 0. For
	 * example, cities 101, 102, 103 with city_id 103 yield 103, 101, 102.
	 */
	public static List<City> getCitiesHaveSelected(Context ctx, String provinceId, String city_id) {
		City addressC = new City();

		List list = new ArrayList();

		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);

		SQLiteDatabase db = ddb.getWritableDatabase();

		Cursor cursor = db.query(TB_CITY, null, "province_id=?", new String[]{provinceId}, null, null,
            "city_id asc");

		try {

			while (cursor.moveToNext()) {
				City city = new City();
				city.province_id = cursor.getString(cursor.getColumnIndex("province_id"));
				city.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				city.city_name = cursor.getString(cursor.getColumnIndex("city_name"));

				city.city_name = city.city_name.replace("省", "");
				city.city_name = city.city_name.replace("自治区", "");
				city.city_name = city.city_name.replace("市", "");
				city.city_name = city.city_name.replace("特别行政区", "");

				if (city_id.equals(city.city_id)) {
					addressC = city;
				} else {
					list.add(city);
				}
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			cursor.close();

			db.close();
			ddb.close();
		}

		// Presence is tested on the placeholder's city_id, which stays null unless a row matched,
		// so an empty or unmatched city_id leaves the order unchanged.
		if (StringUtils.notEmpty(addressC.city_id)) {
			list.add(0, addressC);
		}

		return list;
	}

	/**
	 * Same insert pattern as saveCities for the districts table, writing only city_id, district_id
	 * and district_name. A repeated district_id is rejected by the primary key and skipped.
	 */
	public static void saveDistricts(Context ctx, List<District> list) {
		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);
		SQLiteDatabase db = ddb.getWritableDatabase();
		ContentValues values = new ContentValues();
		try {
			for (District bean : list) {
				values.put("city_id", bean.city_id);
				values.put("district_id", bean.district_id);
				values.put("district_name", bean.district_name);

				db.insert(TB_DISTRICT, null, values);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
			ddb.close();
			values.clear();
		}
	}

	/**
	 * Returns the districts of one city in district_id order with names stripped; the city and
	 * province fields of each District stay null.
	 */
	public static List<District> getDistricts(Context ctx, String city_id) {
		List list = new ArrayList();

		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);

		SQLiteDatabase db = ddb.getWritableDatabase();

		Cursor cursor = db.query(TB_DISTRICT, null, "city_id=?", new String[]{city_id}, null, null,
            "district_id asc");

		try {

			while (cursor.moveToNext()) {
				District district = new District();
				district.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				district.district_id = cursor.getString(cursor.getColumnIndex("district_id"));
				district.district_name = cursor.getString(cursor.getColumnIndex("district_name"));

				district.district_name = district.district_name.replace("省", "");
				district.district_name = district.district_name.replace("自治区", "");
				district.district_name = district.district_name.replace("市", "");
				district.district_name = district.district_name.replace("特别行政区", "");

				list.add(district);
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			cursor.close();

			db.close();
			ddb.close();
		}

		return list;
	}

	/**
	 * Get the province name by province ID
	 */
	public static String getProvinceNameById(Context ctx, String province_id) {
		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);

		SQLiteDatabase db = ddb.getWritableDatabase();

		Cursor cursor = db.query(TB_PROVINCE, null, "province_id=?", new String[]{province_id},
            null, null, null);

		// Stays null when no province has this id. The loop keeps the last row, and the primary
		// key allows at most one.
		String name = null;
		try {

			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("province_name"));

				name = name.replace("省", "");
				name = name.replace("自治区", "");
				name = name.replace("市", "");
				name = name.replace("特别行政区", "");
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			cursor.close();

			db.close();
			ddb.close();
		}

		return name;
	}

	/**
	 * Get the city name by city ID
	 */
	public static String getCityNameById(Context ctx, String city_id) {
		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);

		SQLiteDatabase db = ddb.getWritableDatabase();

		Cursor cursor = db.query(TB_CITY, null, "city_id=?", new String[]{city_id}, null, null,
            null);

		// Null when city_id is unknown; otherwise it is the single matching name, stripped like
		// the list readers.
		String name = null;
		try {

			while (cursor.moveToNext()) {
				name = cursor.getString(cursor.getColumnIndex("city_name"));

				name = name.replace("省", "");
				name = name.replace("自治区", "");
				name = name.replace("市", "");
				name = name.replace("特别行政区", "");
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			cursor.close();

			db.close();
			ddb.close();
		}

		return name;

	}

	/**
	 * Get the city ID by city name
	 */
	public static String getCityIDByName(Context ctx, String city_name) {
		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);

		SQLiteDatabase db = ddb.getWritableDatabase();

		// LIKE with a name holding no wildcard matches whole names only, ignoring ASCII case; a
		// caller may add % or _ to match a pattern.
		Cursor cursor = db.query(TB_CITY, null, "city_name like ?", new String[]{city_name}, null,
            null, null);

		// Names are not unique in the table, so with several matches the loop leaves the id of the
		// last row returned; it is null when none match.
		String cityId = null;
		try {

			while (cursor.moveToNext()) {
				cityId = cursor.getString(cursor.getColumnIndex("city_id"));
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			cursor.close();

			db.close();
			ddb.close();
		}

		return cityId;
	}

	/**
	 * Returns every city in city_id order with names unstripped. Each province_id is replaced by
	 * the first character of StringUtils.getPinYin of the city name, so City.compareTo, which
	 * compares province_id, sorts these by that character.
	 */
	public static List<City> getCities(Context ctx) {

		City addressC = new City();

		List list = new ArrayList();

		DistrictDataBase ddb = new DistrictDataBase(ctx, DB_NAME, null, VERSIONOFCREATING);

		SQLiteDatabase db = ddb.getWritableDatabase();

		Cursor cursor = db.query(TB_CITY, null, null, null, null, null, "city_id asc");

		try {

			while (cursor.moveToNext()) {
				City city = new City();
				city.province_id = cursor.getString(cursor.getColumnIndex("province_id"));
				city.city_id = cursor.getString(cursor.getColumnIndex("city_id"));
				city.city_name = cursor.getString(cursor.getColumnIndex("city_name"));

				// Overwriting province_id loses the real province of each City returned here.
				city.province_id =
                    StringUtils.getPinYin(city.city_name).charAt(0) + "";

				list.add(city);
			}

		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {

			cursor.close();

			db.close();
			ddb.close();
		}

		if (StringUtils.notEmpty(addressC.city_id)) {
			list.add(0, addressC);
		}

		return list;
	}

}
