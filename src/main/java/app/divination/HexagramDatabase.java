/*
 * Seeds a local table with the 64 hexagrams and opens a second database handle, both set up by
 * init. init builds the static helper and Session from the given Context, then starts one worker
 * thread. That thread checks the hexagram table through the helper's DAO, inserts all 64 rows only
 * when the table is empty, and only then calls prepare on the Session. Callers must call init
 * before touching either static field. The public database field is assigned before init returns,
 * but prepare finishes later on the worker thread.
 */
package app.divination;

import android.content.Context;
import android.database.SQLException;

import com.melnerex.horoscope.R;

import app.horoscope.model.Hexagram;

/**
 * All state is static, so one init call configures it for the whole process. A second call
 * replaces both fields and starts another worker thread.
 */
public class HexagramDatabase {

    /**
     * Gives access to the hexagram DAO used for both the emptiness check and every insert. It is
     * set only by init.
     */
    private static HexagramDatabaseHelper helper;
    /**
     * Built in init over the file iching.db, with its full path taken from ctx.getDatabasePath. It
     * is prepared on the worker thread, so it may not be prepared yet when init returns.
     */
    public static Session database;

    /**
     * Returns right away, because seeding and preparation run on a new thread rather than on the
     * caller's thread. Both fields are assigned before that thread starts, so the thread sees them
     * set.
     */
    public static void init(Context ctx) {
        helper = new HexagramDatabaseHelper(ctx);
        database = new Session(ctx, "iching.db", ctx.getDatabasePath("iching.db").getPath());

        // The order inside run matters: rows are inserted before prepare is called, so prepare
        // runs only after seeding is done. An exception thrown by an insert is not caught here, so
        // it ends the thread before prepare.
        new Thread() {
            @Override
            public void run() {
                // Fill the table with the 64 hexagrams on first launch
                if(helper.getHexagramDao().getAll().isEmpty()) {
                    // Emptiness is the only guard. A table holding even one row is left as it is,
                    // so if seeding stopped partway, later launches do not add the missing rows.
                    insertHexagrams(); }

                // Only a SQLException from prepare is caught, and it is dropped without logging;
                // the thread then simply ends.
                try { database.prepare(); }
                catch (SQLException exception) {}
            }
        }.start();
    }

    /**
     * Inserts the rows one at a time in number order, 1 to 64. Each row is a new Hexagram built
     * from its number, display name, the drawable hexN with the same N, and a six-character string
     * of 0s and 1s. Each insert is a separate DAO call, so a failure partway leaves the earlier
     * rows in the table.
     */
    private static void insertHexagrams() {
        // The first constructor argument matches both the drawable suffix and the position in this
        // sequence; keep all three aligned when editing an entry.
        Hexagram hexagram = new Hexagram(1, "乾 (qián)", R.drawable.hex1, "111111");
        // The DAO is fetched from the helper again for each insert rather than held in a local
        // variable.
        helper.getHexagramDao().insert(hexagram);

        // The variable is given a fresh object for every entry, so a later row never changes an
        // object already inserted.
        hexagram = new Hexagram(2, "坤 (kūn)", R.drawable.hex2, "000000");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(3, "屯 (zhūn)", R.drawable.hex3, "010001");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(4, "蒙 (méng)", R.drawable.hex4, "100010");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(5, "需 (xū)", R.drawable.hex5, "010111");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(6, "訟 (sòng)", R.drawable.hex6, "111010");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(7, "師 (shī)", R.drawable.hex7, "000010");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(8, "比 (bǐ)", R.drawable.hex8, "010000");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(9, "小畜 (xiǎo chù)", R.drawable.hex9, "110111");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(10, "履 (lǚ)", R.drawable.hex10, "111011");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(11, "泰 (tài)", R.drawable.hex11, "000111");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(12, "否 (pǐ)", R.drawable.hex12, "111000");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(13, "同人 (tóng rén)", R.drawable.hex13, "111101");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(14, "大有 (dà yǒu)", R.drawable.hex14, "101111");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(15, "謙 (qiān)", R.drawable.hex15, "000100");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(16, "豫 (yù)", R.drawable.hex16, "001000");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(17, "隨 (suí)", R.drawable.hex17, "011001");
        helper.getHexagramDao().insert(hexagram);

        // Unlike its neighbours, this name is written with Unicode escapes and wrapped in single
        // quotes. It is stored exactly as that Java literal evaluates.
        hexagram = new Hexagram(18, "'\u8831' (g\u016d)", R.drawable.hex18, "100110");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(19, "臨 (lín)", R.drawable.hex19, "000011");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(20, "觀 (guān)", R.drawable.hex20, "110000");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(21, "噬嗑 (shì kè)", R.drawable.hex21, "101001");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(22, "賁 (bì)", R.drawable.hex22, "100101");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(23, "剝 (bō)", R.drawable.hex23, "100000");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(24, "復 (fù)", R.drawable.hex24, "000001");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(25, "無妄 (wú wàng)", R.drawable.hex25, "111001");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(26, "大畜 (dà chù)", R.drawable.hex26, "100111");
        helper.getHexagramDao().insert(hexagram);

        // The pattern strings are stored as given. Nothing here checks their length, that they
        // hold only 0 and 1, or that two entries differ.
        hexagram = new Hexagram(27, "頤 (yí)", R.drawable.hex27, "100001");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(28, "大過 (dà guò)", R.drawable.hex28, "011110");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(29, "坎 (kǎn)", R.drawable.hex29, "010010");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(30, "離 (lí)", R.drawable.hex30, "101101");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(31, "咸 (xián)", R.drawable.hex31, "011100");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(32, "恆 (héng)", R.drawable.hex32, "001110");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(33, "遯 (dùn)", R.drawable.hex33, "111100");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(34, "大壯 (dà zhuàng)", R.drawable.hex34, "001111");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(35, "晉 (jìn)", R.drawable.hex35, "101000");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(36, "明夷 (míng yí)", R.drawable.hex36, "000101");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(37, "家人 (jiā rén)", R.drawable.hex37, "110101");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(38, "睽 (kuí)", R.drawable.hex38, "101011");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(39, "蹇 (jiǎn)", R.drawable.hex39, "010100");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(40, "解 (xiè)", R.drawable.hex40, "001010");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(41, "損 (sǔn)", R.drawable.hex41, "100011");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(42, "益 (yì)", R.drawable.hex42, "110001");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(43, "夬 (guài)", R.drawable.hex43, "011111");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(44, "姤 (gòu)", R.drawable.hex44, "111110");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(45, "萃 (cuì)", R.drawable.hex45, "011000");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(46, "升 (shēng)", R.drawable.hex46, "000110");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(47, "困 (kùn)", R.drawable.hex47, "011010");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(48, "井 (jǐng)", R.drawable.hex48, "010110");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(49, "革 (gé)", R.drawable.hex49, "011101");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(50, "鼎 (dǐng)", R.drawable.hex50, "101110");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(51, "震 (zhèn)", R.drawable.hex51, "001001");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(52, "艮 (gèn)", R.drawable.hex52, "100100");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(53, "漸 (jiàn)", R.drawable.hex53, "110100");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(54, "歸妹 (guī mèi)", R.drawable.hex54, "001011");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(55, "豐 (fēng)", R.drawable.hex55, "001101");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(56, "旅 (lǚ)", R.drawable.hex56, "101100");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(57, "巽 (xùn)", R.drawable.hex57, "110110");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(58, "兌 (duì)", R.drawable.hex58, "011011");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(59, "渙 (huàn)", R.drawable.hex59, "110010");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(60, "節 (jié)", R.drawable.hex60, "010011");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(61, "中孚 (zhōng fú)", R.drawable.hex61, "110011");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(62, "小過 (xiǎo guò)", R.drawable.hex62, "001100");
        helper.getHexagramDao().insert(hexagram);

        hexagram = new Hexagram(63, "既濟 (jì jì)", R.drawable.hex63, "010101");
        helper.getHexagramDao().insert(hexagram);

        // This is the last row; once this insert returns, run goes on to prepare the Session.
        hexagram = new Hexagram(64, "未濟 (wèi jì)", R.drawable.hex64, "101010");
        helper.getHexagramDao().insert(hexagram);
    }
}
