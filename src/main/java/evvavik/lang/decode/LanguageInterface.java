package evvavik.lang.decode;

public interface LanguageInterface {
  static String report_str[] = {
      "resultinwho.mp3",          //  0  국제기준에 따른 ?
      "systolic.mp3",             //  1  수축기
      "diastolic.mp3",            //  2  이완기
      "pulse.mp3",                //  3  맥박
      "systolic_result.mp3",      //  4  수축기 값
      "diastolic_result.mp3",     //  5  이완기 값
      "pulse_result.mp3",         //  6  맥박 값
      "per_minute.mp3",           //  7  분당
      "glucose_is.mp3",       //  8  현재 혈당은 ?는
      "glucose_was.mp3",      //  9  방금 측정한 혈당은 ?다
      "mili_mole.mp3",      // 10  밀리몰
      "mili_gram.mp3",      // 11  밀리그램
      "idi.mp3",                     // 12  이디
      "kilograms.mp3",                   // 13  킬로그램
      "pounds.mp3",             // 14  파운드
      "stone.mp3",                   // 15  스톤
      "your_body_weight_is.mp3",   // 16  체중은 ?는
      "is.mp3",                 // 17  입니다(다)
      "was.mp3",              // 18  했습니다(다)
      "percent.mp3",                   // 19  퍼센트
  };

  static String temp_report_str[] = {
      "centigrade.mp3",           // 0 섭씨
      "fahrenheit.mp3",           // 1 화씨
      "point.mp3",                //  2 소수점
  };

  int encoder(int nameIdx, int value, int ptr, int[] record_str);
  int encoder(int nameIdx, float value, int ptr, int[] record_str);
  int encoder(int nameIdx, int value, int ptr, String[] record_str);
  int encoder(int nameIdx, float value, int ptr, String[] record_str);
  void encoder(int[] tempVal, String[] record_str);
  void encoder(int[] tempVal, int[] record_str);


  int under_100(int hundred, int under_100, int ptr, int[] record_str);
  int under_100(int hundled, int under_100, int ptr, String[] record_str);

}
