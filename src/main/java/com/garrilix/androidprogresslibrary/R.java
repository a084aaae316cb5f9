package com.garrilix.androidprogresslibrary;

public final class R{
	public static final class attr{
		public static final int text=0x7f010023;
		public static final int textColor1=0x7f010024;
		public static final int textSize1=0x7f010025;
		public static final int barColor=0x7f010026;
		public static final int rimColor=0x7f010027;
		public static final int rimWidth=0x7f010028;
		public static final int spinSpeed=0x7f010029;
		public static final int delayMillis=0x7f01002a;
		public static final int circleColor=0x7f01002b;
		public static final int radius=0x7f01002c;
		public static final int barWidth=0x7f01002d;
		public static final int barLength=0x7f01002e;
		public static final int contourColor=0x7f01002f;
		public static final int contourSize=0x7f010030;
	}
	
	public static final class styleable{
		public static final int[] ProgressWheel= new int[] {
           // *** ProgressWheel Styleables ***
         0x7f010023,  
         0x7f010024,
         0x7f010025,
         0x7f010026,
         0x7f010027,
         0x7f010028,
         0x7f010029,
         0x7f01002a,
         0x7f01002b,
         0x7f01002c,
         0x7f01002d,
         0x7f01002e,
         0x7f01002f,
         0x7f010030
		 };
		public static final int ProgressWheel_text = 0;
        public static final int ProgressWheel_textColor1 = 1;
        public static final int ProgressWheel_textSize1 = 2;
        public static final int ProgressWheel_barColor = 3;
        public static final int ProgressWheel_rimColor = 4;
        public static final int ProgressWheel_rimWidth = 5;
        public static final int ProgressWheel_spinSpeed = 6;
        public static final int ProgressWheel_delayMillis = 7;
        public static final int ProgressWheel_circleColor = 8;
        public static final int ProgressWheel_radius = 9;
        public static final int ProgressWheel_barWidth = 10;
        public static final int ProgressWheel_barLength = 11;
        public static final int ProgressWheel_contourColor = 12;
        public static final int ProgressWheel_contourSize = 13;  
	}
}
