/*
 * Demo activity for a date slider dialog: the button opens dialog id 0, and onCreateDialog builds
 * a DefaultDateSlider starting at the current time. The listener then writes the chosen date into
 * the label.
 */
package com.googlecode.melvono.widgets.DateSlider;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Example of simple use case for DateSlider
 * 
 */
public class MinimalDemo extends Activity {

   private TextView dateText;

   static final int DEFAULTDATESELECTOR_ID = 0;

   private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener(){
      public void onDateSet(DateSlider view, Calendar selectedDate) {
         // Each %t specifier consumes its own argument, hence the calendar passed three times.
         // After a line break, %te gives the day without a leading zero, %tB the full month name
         // in the default locale and %tY the four-digit year.
         dateText.setText(
            String.format("The chosen date:%n%te. %tB %tY",selectedDate,selectedDate,selectedDate)
         );
      }
   };
   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.simple_main);

      dateText = (TextView) findViewById(R.id.selectedDateLabel);
      Button defaultButton = (Button) findViewById(R.id.defaultDateSelectButton);
      defaultButton.setOnClickListener(new View.OnClickListener(){
         public void onClick(View arg0) {
            // With the Activity-managed dialog API, onCreateDialog runs only the first time this
            // id is shown, and later clicks reuse that dialog and its starting date.
            showDialog(DEFAULTDATESELECTOR_ID);
         }
      });
   }

   /**
    * Toggles the different custom dialogs
    * In our case only one is used here
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Calendar c = Calendar.getInstance();
      Dialog dialog = null;
      switch(id) {
         case DEFAULTDATESELECTOR_ID:
            dialog = new DefaultDateSlider(this,mDateSetListener,c); 
            break;
         // Unknown ids get no dialog.
         default:
      }
      return dialog;
   }
}
