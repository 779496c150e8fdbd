package com.spreada.utils.chinese;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ZHConverter library (not served by any registry here): converts between
 * simplified and traditional Chinese character by character, from a table of common characters.
 * Characters outside the table are left as they are.
 */
public final class ZHConverter {

    public static final int TRADITIONAL = 0;
    public static final int SIMPLIFIED = 1;

    private static final String SIMPLIFIED_CHARS =
            "这个们来说时会对发过还没经现开关问题学后长进种样点动实从义书读电话网页门马鸟鱼东车见贝风飞龙华国语处应当与万历难爱欢观" +
            "记认让请谢设识议论证评词试诗该课谁调谈简体转换无么为头买卖钱银节阅览线级红绿蓝黄员账号码录册载击帮图楼区县优币单双变间闻" +
            "阳阴气热乐听写画边远运达连选递适齐亲众伟传伤价儿内两军农几刘则刚创删别办务劳势医协卫厂厅参叶吗启园围块坏声备夺奋妇妈孙宝" +
            "审宽寻导将尔尘尽层属岁岛师带广庆库废异张弹强归忆忧怀态总恋恶悦惊惯愿戏战户执扩扫扬护报担拥择挂挥损据摄摇数断旧显晓暂术机" +
            "杀杂权条杰极构枪标栏树桥梦检欧残毕汉汤沟泪泽洁浅测济浓润湾湿满灭灯灵灾炉烟烦烧爷犹狮独猎猫献环疗疯皱盖盘础确礼祸离积称稳" +
            "穷竞笔签类粮纪约纯纸练组细终结绝给统继续维综编缘罗职联胜脑脸艺药获营虑虽补装规视觉触计订讨训讲许访诉译询误谋谓谱负贡财责" +
            "败货质贫购费贴贵资赏赛赞赠赵赶跃轮软轻较辆输辞迁违迟遗邮释针钟钢铁铃链销锁错键镜闪闭闹队阶际陆陈险随隐静韩顶项顺须顾预领" +
            "颜额饭饮馆验骗鸡鸣麦亚产亿仅伞侠债兰兴养况净剧劝压厌习乡亏云仪恼鲜韵宁";

    private static final String TRADITIONAL_CHARS =
            "這個們來說時會對發過還沒經現開關問題學後長進種樣點動實從義書讀電話網頁門馬鳥魚東車見貝風飛龍華國語處應當與萬歷難愛歡觀" +
            "記認讓請謝設識議論證評詞試詩該課誰調談簡體轉換無麼為頭買賣錢銀節閱覽線級紅綠藍黃員賬號碼錄冊載擊幫圖樓區縣優幣單雙變間聞" +
            "陽陰氣熱樂聽寫畫邊遠運達連選遞適齊親眾偉傳傷價兒內兩軍農幾劉則剛創刪別辦務勞勢醫協衛廠廳參葉嗎啟園圍塊壞聲備奪奮婦媽孫寶" +
            "審寬尋導將爾塵盡層屬歲島師帶廣慶庫廢異張彈強歸憶憂懷態總戀惡悅驚慣願戲戰戶執擴掃揚護報擔擁擇掛揮損據攝搖數斷舊顯曉暫術機" +
            "殺雜權條傑極構槍標欄樹橋夢檢歐殘畢漢湯溝淚澤潔淺測濟濃潤灣濕滿滅燈靈災爐煙煩燒爺猶獅獨獵貓獻環療瘋皺蓋盤礎確禮禍離積稱穩" +
            "窮競筆簽類糧紀約純紙練組細終結絕給統繼續維綜編緣羅職聯勝腦臉藝藥獲營慮雖補裝規視覺觸計訂討訓講許訪訴譯詢誤謀謂譜負貢財責" +
            "敗貨質貧購費貼貴資賞賽贊贈趙趕躍輪軟輕較輛輸辭遷違遲遺郵釋針鐘鋼鐵鈴鏈銷鎖錯鍵鏡閃閉鬧隊階際陸陳險隨隱靜韓頂項順須顧預領" +
            "顏額飯飲館驗騙雞鳴麥亞產億僅傘俠債蘭興養況淨劇勸壓厭習鄉虧雲儀惱鮮韻寧";

    private static final ZHConverter[] converters = new ZHConverter[2];

    private final Map<Character, Character> table = new HashMap<Character, Character>();

    private ZHConverter(int type) {
        String from = type == TRADITIONAL ? SIMPLIFIED_CHARS : TRADITIONAL_CHARS;
        String to = type == TRADITIONAL ? TRADITIONAL_CHARS : SIMPLIFIED_CHARS;
        for (int i = 0; i < from.length(); i++) {
            table.put(from.charAt(i), to.charAt(i));
        }
    }

    /** The converter to traditional (TRADITIONAL) or to simplified (SIMPLIFIED) characters. */
    public static synchronized ZHConverter getInstance(int type) {
        if (converters[type] == null) {
            converters[type] = new ZHConverter(type);
        }
        return converters[type];
    }

    public static String convert(String text, int type) {
        return getInstance(type).convert(text);
    }

    public String convert(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character mapped = table.get(c);
            out.append(mapped != null ? mapped.charValue() : c);
        }
        return out.toString();
    }
}
