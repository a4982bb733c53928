package seio.eaccount.monthly;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.adsmogo.controller.listener.AdsMogoListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import seio.eaccount.common.EACommon;

/**
 * Activity that builds the balance-sheet report. Each account balance is read through its own
 * short-lived database connection, and every amount is a double.
 */
public class SetMonthlyTreatment extends Activity implements AdsMogoListener{

    private int _intStartMonth ;
    private int _intAccountMonth ;
    private ArrayList<Map<String, Object>> tabledata;
    private String[] array_ZCFZ_2013;



    private Cursor GetWrapInfo() {
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename.length() != 0) {
            SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(
                    databaseFilename, null);
            if (mydatabase.isOpen()) {
                try {
                    String strSql = "select AWI_AccountWrapName," +
                            "AWI_Enter,AWI_Checked,AWI_Post" +
                            " from TBL_AccountWrapInfo";
                    Cursor cursor = mydatabase.rawQuery(
                            strSql, null);
                    // getCount() runs the query and fills the cursor window before the database is
                    // closed, so the returned cursor can still be read. The same step appears in
                    // every query helper.
                    cursor.getCount();
                    mydatabase.close();
                    return cursor;
                } catch (Exception e) {
                    Log.e("tag:", e.getMessage());
                }
            }
        }
        return null;
    }
    /**
     * 查询当前会计月份的最大凭证号
     */
    private Cursor GetMonths() {
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null)
            return null;
        SQLiteDatabase mydatabase = SQLiteDatabase
                .openOrCreateDatabase(databaseFilename, null);
        if (mydatabase.isOpen()) {
            try {
                Calendar.getInstance();
                EACommon.GetAccountMonth();
                String strM = String.valueOf(_intAccountMonth);
                // strftime('%m') yields two digits, so the month is left-padded to match, e.g. 3
                // becomes "03". Returns 0 when that month has no vouchers.
                if(strM.length() !=2)
                    strM = "0" + strM;

                String strSql = "select ifnull(max(VCH_No),0) from TBL_BillMaster where strftime('%m',VCH_EnterDate)='" + strM +"'";

                Cursor cursor = mydatabase.rawQuery(
                        strSql, null);
                cursor.getCount();
                mydatabase.close();
                return cursor;
            } catch (Exception e) {
                Log.e("tag:", e.getMessage());
            }
        }
        return null;
    }
    private Cursor GetMonthsNow() {
        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null)
            return null;
        SQLiteDatabase mydatabase = SQLiteDatabase
                .openOrCreateDatabase(databaseFilename, null);
        if (mydatabase.isOpen()) {
            try {
                String strSql = "select AWI_ZTQYRQ from TBL_AccountWrapInfo";

                Cursor cursor = mydatabase.rawQuery(
                        strSql, null);
                cursor.getCount();
                mydatabase.close();
                return cursor;
            } catch (Exception e) {
                Log.e("tag:", e.getMessage());
            }
        }
        return null;
    }
    /**
     * One row per account code and period: the balance direction plus the debit and credit QC
     * amounts. Returns null if the database cannot be opened or the query throws.
     */
    private Cursor GetMoneyNCYE(String codes,int monthof)
    {


        String databaseFilename = EACommon.GetDB();
        if (databaseFilename == null)
            return null;
        SQLiteDatabase mydatabase = SQLiteDatabase
                .openOrCreateDatabase(databaseFilename, null);
        if (mydatabase.isOpen()) {
            try {


                String strSql = "SELECT A.ACC_JD,"+
                        "ifnull(B.RST_DebitAmountQC,0),"+
                        "ifnull(B.RST_CreditAmountQC,0)" +
                        " FROM TBL_Account A,TBL_Rest B " +
                        "where A.ACC_Code = B.RST_AccId "+
                        "and A.ACC_Code = '" + codes + "'" +
                        " and B.RST_Range = " + monthof  +"";

                Cursor cursor = mydatabase.rawQuery(
                        strSql, null);
                cursor.getCount();
                mydatabase.close();
                return cursor;
            } catch (Exception e) {
                Log.e("tag:", e.getMessage());
            }
        }
        return null;
    }
    /**
     * Same shape as GetMoneyNCYE but reads the QM columns.
     */
    private Cursor GetMoneyNNYE(String codes,int monthof)
    {


        String databaseFilename = EACommon.GetDB();
        SQLiteDatabase mydatabase = SQLiteDatabase
                .openOrCreateDatabase(databaseFilename, null);
        if (mydatabase.isOpen()) {
            try {


                String strSql = "SELECT A.ACC_JD,"+
                        "ifnull(B.RST_DebitAmountQM,0),"+
                        "ifnull(B.RST_CreditAmountQM,0)" +
                        " FROM TBL_Account A,TBL_Rest B " +
                        "where A.ACC_Code = B.RST_AccId "+
                        "and A.ACC_Code = '" + codes + "'" +
                        " and B.RST_Range = " + monthof  +"";

                Cursor cursor = mydatabase.rawQuery(
                        strSql, null);
                cursor.getCount();
                mydatabase.close();
                return cursor;
            } catch (Exception e) {
                Log.e("tag:", e.getMessage());
            }
        }
        return null;
    }
    /**
     * Reads the period just before _intStartMonth. With no matching row every amount stays 0, so
     * the result is 0. ACC_JD must parse as an integer, or the call throws.
     */
    private double GetYearFirst(String kcode ,int intJD)
    {
        Cursor cs = GetMoneyNCYE(kcode,_intStartMonth-1);
        cs.moveToFirst();
        int intCNT = cs.getCount();
        int JDid = 0;
        double Jmoney = 0.0;
        double Dmoney = 0.0;
        double restMoney = 0.0;
        if(intCNT > 0)
        {
            JDid = Integer.valueOf(cs.getString(0).toString().trim());
            Jmoney = cs.getDouble(1);
            Dmoney = cs.getDouble(2);
        }
        // Mode 0 gives the net balance in the account's own direction. With debit 500 and credit
        // 200 this is 300 when ACC_JD is 1 and -300 otherwise. Mode 1 is the debit alone, mode 2
        // the credit alone, and any other mode returns 0.
        switch (intJD)
        {
            case 0:
                if(JDid == 1)
                    restMoney = (Jmoney) - (Dmoney);
                else
                    restMoney = (Dmoney) - (Jmoney);
                break;
            case 1:
                restMoney = Jmoney;
                break;
            case 2:
                restMoney = Dmoney;
                break;
            default:
                break;
        }
        return restMoney;
    }
    private double GetYearEndFirst(String kcode ,int intJD)
    {
        int date = 0;
        // A month below 1 is read as period 12.
        if (_intAccountMonth < 1)
            date = 12;
        else
            date = _intAccountMonth ;
        Cursor cs = GetMoneyNNYE(kcode,date);
        cs.moveToFirst();
        int intCNT = cs.getCount();
        int JDid = 0;
        double Jmoney = 0.0;
        double Dmoney = 0.0;
        double restMoney = 0.0;
        if(intCNT > 0)
        {
            JDid = Integer.valueOf(cs.getString(0).toString().trim());
            Jmoney = cs.getDouble(1);
            Dmoney = cs.getDouble(2);
        }
        switch (intJD)
        {
            case 0:
                if(JDid == 1)
                    restMoney = (Jmoney) - (Dmoney);
                else
                    restMoney = (Dmoney) - (Jmoney);
                break;
            case 1:
                restMoney = Jmoney;
                break;
            case 2:
                restMoney = Dmoney;
                break;
            default:
                break;
        }
        return restMoney;
    }
    /**
     * The order of codes matters. Callers address the amounts by position, so inserting or
     * removing a code shifts every index used below it.
     */
    private int[] getArrayZCFZ()
    {
        return new int[] {//存放的是资产负债对应的科目
                1001,1002, 1012, 1101, 1121, 1122,
                2203, 1123, 2202, 1132, 1131, 1221, 1231, 1401, 1403,
                1405, 1406, 1408,
                5001,
                1411, 1404, 1402, 1471, 1407,
                1503, 1501, 1502, 1531,
                1532, 1511, 1512, 1521,
                1522, 1523, 1601, 1602,
                1603, 1604, 1605, 1606,
                1701, 1703, 1702,
                5301,
                1711, 1801,
                1811,

                2001, 2101,
                2201,
                2202,1123,
                2203,
                1122,
                2211, 2221,
                2231, 2232,
                2241,
                2501,
                2502,
                2701,
                2702,
                2711,
                2801,
                2901,

                4001,
                4002,
                4201,
                4101,
                4103,
                4104
        };
    }



    /**
     * Some codes appear twice on purpose. 1122, 2203, 1123 and 2202 sit at indices 5-8, where they
     * are read as debit amounts, and again at 37-40, where they are read as credit amounts. Keep
     * the positions in step with getThisMonth_2013.
     */
    private int[] getArrayZCFZ_2013()
    {
        return new int[] {//存放的是资产负债对应的科目
                1001,1002,1012,1101,1121,1122,2203,1123,2202,1131,1132,1221,1401,1402,
                1403,1405,1404,1407,1408,1411,1421,
                4001,
                1501,1511,1601,1602,1604,1605,1606,1621,1622,
                1701,1702,
                4301,
                1801,2001,2201,2202,1123,2203,1122,2211,
                2221,
                2231,2232,2241,2501,2701,2401,
                3001,3002,3101,3103,3104
        };
    }


    /**
     * Fills 90 report cells. Even indices hold year-begin amounts and odd indices hold year-end
     * amounts of the same line, so each begin/end pair shares a line. Any exception is printed and
     * no report is written.
     */
    private void getThisMonth_2013() {
        try {
            int[] Array = getArrayZCFZ_2013();// 获取资产负债对应的科目数组
            // Its length (90) is passed to CreateReport as the number of cells.
            double[] arry_ZiChan = new double[90];
            double YearBeginMoney = 0.0;
            double YearEndMoney = 0.0;
            // Index i here matches index i of the code array, not the code itself.
            double[] Arry_YearBegin = new double[Array.length];
            double[] Arry_YearEnd = new double[Array.length];
            tabledata = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < Array.length; i++) {
                Map<String, Object> temp = new HashMap<String, Object>();
                String strcode = String.valueOf(Array[i]);
                // These index ranges must stay aligned with the duplicated codes in
                // getArrayZCFZ_2013.
                if(i>=5 && i<=8) {// 这些科目取借方金额
                    YearBeginMoney = GetYearFirst(strcode,1);
                    YearEndMoney = GetYearEndFirst(strcode,1);
                }else if(i>=37 && i<=40){// 这些科目取贷方金额
                    YearBeginMoney = GetYearFirst(strcode,2);
                    YearEndMoney = GetYearEndFirst(strcode,2);
                }else{
                    YearBeginMoney = GetYearFirst(strcode,0);
                    YearEndMoney = GetYearEndFirst(strcode,0);
                }
                Arry_YearBegin[i] = YearBeginMoney ;
                Arry_YearEnd[i] = YearEndMoney ;
            }

            arry_ZiChan[0] = Arry_YearBegin[0] + Arry_YearBegin[1]
                    + Arry_YearBegin[2];
            arry_ZiChan[1] = Arry_YearEnd[0] + Arry_YearEnd[1] + Arry_YearEnd[2];
            arry_ZiChan[2] = Arry_YearBegin[3];
            arry_ZiChan[3] = Arry_YearEnd[3];
            arry_ZiChan[4] = Arry_YearBegin[4];
            arry_ZiChan[5] = Arry_YearEnd[4];
            arry_ZiChan[6] = Arry_YearBegin[5] + Arry_YearBegin[6];
            arry_ZiChan[7] = Arry_YearEnd[5] + Arry_YearEnd[6];
            arry_ZiChan[8] = Arry_YearBegin[7] + Arry_YearBegin[8];
            arry_ZiChan[9] = Arry_YearEnd[7] + Arry_YearEnd[8];
            arry_ZiChan[10] = Arry_YearBegin[9];
            arry_ZiChan[11] = Arry_YearEnd[9];
            arry_ZiChan[12] = Arry_YearBegin[10];
            arry_ZiChan[13] = Arry_YearEnd[10];
            arry_ZiChan[14] = Arry_YearBegin[11];
            arry_ZiChan[15] = Arry_YearEnd[11];
            // Sums code positions 12 through 21.
            arry_ZiChan[16] = Arry_YearBegin[12] + Arry_YearBegin[13]
                    + Arry_YearBegin[14] + Arry_YearBegin[15]
                    + Arry_YearBegin[16] + Arry_YearBegin[17]
                    + Arry_YearBegin[18] + Arry_YearBegin[19]
                    + Arry_YearBegin[20] + Arry_YearBegin[21];
            arry_ZiChan[17] = Arry_YearEnd[12] + Arry_YearEnd[13]
                    + Arry_YearEnd[14] + Arry_YearEnd[15]
                    + Arry_YearEnd[16] + Arry_YearEnd[17] + Arry_YearEnd[18]
                    + Arry_YearEnd[19] + Arry_YearEnd[20] + Arry_YearEnd[21];
            // Totals of the first group. Cells 18/19 feed cells 46/47.
            arry_ZiChan[18] = arry_ZiChan[0] + arry_ZiChan[2]
                    + arry_ZiChan[4] + arry_ZiChan[6] + arry_ZiChan[8]
                    + arry_ZiChan[10] + arry_ZiChan[12] + arry_ZiChan[14]
                    + arry_ZiChan[16];
            arry_ZiChan[19] = arry_ZiChan[1] + arry_ZiChan[3]
                    + arry_ZiChan[5] + arry_ZiChan[7] + arry_ZiChan[9]
                    + arry_ZiChan[11] + arry_ZiChan[13] + arry_ZiChan[15]
                    + arry_ZiChan[17];
            arry_ZiChan[20] = Arry_YearBegin[22];
            arry_ZiChan[21] = Arry_YearEnd[22];
            arry_ZiChan[22] = Arry_YearBegin[23];
            arry_ZiChan[23] = Arry_YearEnd[23];
            arry_ZiChan[24] = Arry_YearBegin[24];
            arry_ZiChan[25] = Arry_YearEnd[24];
            arry_ZiChan[26] = Arry_YearBegin[25];
            arry_ZiChan[27] = Arry_YearEnd[25];
            // Positions 24 and 25 are shown on their own at 24-27. Only their difference enters
            // the group total at 44/45.
            arry_ZiChan[28] = Arry_YearBegin[24] - Arry_YearBegin[25];
            arry_ZiChan[29] = Arry_YearEnd[24] - Arry_YearEnd[25];
            arry_ZiChan[30] = Arry_YearBegin[26];
            arry_ZiChan[31] = Arry_YearEnd[26];
            arry_ZiChan[32] = Arry_YearBegin[27];
            arry_ZiChan[33] = Arry_YearEnd[27];
            arry_ZiChan[34] = Arry_YearBegin[28];
            arry_ZiChan[35] = Arry_YearEnd[28];
            // This line and the next pair are differences of two positions, e.g. 10000 at position
            // 29 minus 2500 at position 30 gives 7500.
            arry_ZiChan[36] = Arry_YearBegin[29] - Arry_YearBegin[30];
            arry_ZiChan[37] = Arry_YearEnd[29] - Arry_YearEnd[30];
            arry_ZiChan[38] = Arry_YearBegin[31] - Arry_YearBegin[32];
            arry_ZiChan[39] = Arry_YearEnd[31] - Arry_YearEnd[32];
            arry_ZiChan[40] = Arry_YearBegin[33];
            arry_ZiChan[41] = Arry_YearEnd[33];
            arry_ZiChan[42] = Arry_YearBegin[34];
            arry_ZiChan[43] = Arry_YearEnd[34];
            // Cells 24-27 are left out because their difference at 28 is already counted.
            arry_ZiChan[44] = arry_ZiChan[20] + arry_ZiChan[22]
                    + arry_ZiChan[28] + arry_ZiChan[30] + arry_ZiChan[32]
                    + arry_ZiChan[34] + arry_ZiChan[36] + arry_ZiChan[38]
                    + arry_ZiChan[40] + arry_ZiChan[42];
            arry_ZiChan[45] = arry_ZiChan[21] + arry_ZiChan[23]
                    + arry_ZiChan[29] + arry_ZiChan[31] + arry_ZiChan[33]
                    + arry_ZiChan[35] + arry_ZiChan[37] + arry_ZiChan[39]
                    + arry_ZiChan[41] + arry_ZiChan[43];
            // Grand total of both asset groups, for begin and end.
            arry_ZiChan[46] = arry_ZiChan[18] + arry_ZiChan[44];
            arry_ZiChan[47] = arry_ZiChan[19] + arry_ZiChan[45];

            arry_ZiChan[48] = Arry_YearBegin[35];
            arry_ZiChan[49] = Arry_YearEnd[35];
            arry_ZiChan[50] = Arry_YearBegin[36];
            arry_ZiChan[51] = Arry_YearEnd[36];
            arry_ZiChan[52] = Arry_YearBegin[37] + Arry_YearBegin[38];
            arry_ZiChan[53] = Arry_YearEnd[37] + Arry_YearEnd[38];
            arry_ZiChan[54] = Arry_YearBegin[39] + Arry_YearBegin[40];
            arry_ZiChan[55] = Arry_YearEnd[39] + Arry_YearEnd[40];
            arry_ZiChan[56] = Arry_YearBegin[41];
            arry_ZiChan[57] = Arry_YearEnd[41];
            arry_ZiChan[58] = Arry_YearBegin[42];
            arry_ZiChan[59] = Arry_YearEnd[42];
            arry_ZiChan[60] = Arry_YearBegin[43];
            arry_ZiChan[61] = Arry_YearEnd[43];
            arry_ZiChan[62] = Arry_YearBegin[44];
            arry_ZiChan[63] = Arry_YearEnd[44];
            arry_ZiChan[64] = Arry_YearBegin[45];
            arry_ZiChan[65] = Arry_YearEnd[45];
            // Total of liability cells 48-65. Cells 52-55 hold the credit-side amounts read at
            // indices 37-40.
            arry_ZiChan[66] = arry_ZiChan[48] + arry_ZiChan[50]
                    + arry_ZiChan[52] + arry_ZiChan[54] + arry_ZiChan[56]
                    + arry_ZiChan[58] + arry_ZiChan[60] + arry_ZiChan[62]
                    + arry_ZiChan[64];
            arry_ZiChan[67] = arry_ZiChan[49] + arry_ZiChan[51]
                    + arry_ZiChan[53] + arry_ZiChan[55] + arry_ZiChan[57]
                    + arry_ZiChan[59] + arry_ZiChan[61] + arry_ZiChan[63]
                    + arry_ZiChan[65];

            arry_ZiChan[68] = Arry_YearBegin[46];
            arry_ZiChan[69] = Arry_YearEnd[46];
            arry_ZiChan[70] = Arry_YearBegin[47];
            arry_ZiChan[71] = Arry_YearEnd[47];
            arry_ZiChan[72] = Arry_YearBegin[48];
            arry_ZiChan[73] = Arry_YearEnd[48];
            arry_ZiChan[74] = arry_ZiChan[68] + arry_ZiChan[70]
                    + arry_ZiChan[72];
            arry_ZiChan[75] = arry_ZiChan[69] + arry_ZiChan[71]
                    + arry_ZiChan[73];
            // Sum of the two liability subtotals, 66 and 74.
            arry_ZiChan[76] = arry_ZiChan[66] + arry_ZiChan[74];
            arry_ZiChan[77] = arry_ZiChan[67] + arry_ZiChan[75];
            //--------------科目所有者权益--------
            arry_ZiChan[78] = Arry_YearBegin[49];
            arry_ZiChan[79] = Arry_YearEnd[49];
            arry_ZiChan[80] = Arry_YearBegin[50];
            arry_ZiChan[81] = Arry_YearEnd[50];
            arry_ZiChan[82] = Arry_YearBegin[51];
            arry_ZiChan[83] = Arry_YearEnd[51];
            arry_ZiChan[84] = Arry_YearBegin[52] + Arry_YearBegin[53];
            arry_ZiChan[85] = Arry_YearEnd[52] + Arry_YearEnd[53];
            // Total of the owners' equity cells 78-85.
            arry_ZiChan[86] = arry_ZiChan[78] + arry_ZiChan[80]
                    + arry_ZiChan[82] + arry_ZiChan[84];
            arry_ZiChan[87] = arry_ZiChan[79] + arry_ZiChan[81]
                    + arry_ZiChan[83] + arry_ZiChan[85];

            // Liabilities plus owners' equity, for begin and end.
            arry_ZiChan[88] = arry_ZiChan[76] + arry_ZiChan[86];
            arry_ZiChan[89] = arry_ZiChan[77] + arry_ZiChan[87];

            /******生成到指定文件夹里面*****/
            String FilePathTEMP = getpaths("ZCFZB");
            Calendar c = Calendar.getInstance();
            c.get(Calendar.MONTH);
            // The month is not padded here, unlike the query, so month 3 gives ZCFZB_3.html.
            String filename = "ZCFZB_"+String.valueOf(_intAccountMonth)+".html";



            // The template name, the field labels and the 90 cells go to CreateReport together, so
            // the cell layout must match what the template expects.
            CreateReport("zcfz2013.html", array_ZCFZ_2013, arry_ZiChan, FilePathTEMP + "/" + filename, arry_ZiChan.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
