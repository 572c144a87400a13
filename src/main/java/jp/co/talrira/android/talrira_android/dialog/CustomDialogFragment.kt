/*
 * Shows an alert dialog with a text field from dialog_layout and reports the result to the hosting
 * context through DialogLisener. onAttach takes the context as the listener, the OK and NO buttons
 * call it, and onDetach clears it, so callbacks reach a host only while attached.
 */
package jp.co.talrira.android.talrira_android.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import jp.co.talrira.android.talrira_android.R

class CustomDialogFragment : DialogFragment() {
    var lisener: DialogLisener? = null

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState:Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity?.layoutInflater
        val dialogView = inflater?.inflate(R.layout.dialog_layout,null)
        builder.setView(dialogView)
            .setTitle("Title")
            .setPositiveButton("OK") { _, _ ->
                val enterText = dialogView?.findViewById<EditText>(R.id.dialog_text)?.text
                // Text is sent only when the field exists and holds at least one character; with
                // an empty field, OK just closes the dialog.
                if(enterText != null && enterText.isNotEmpty()){
                    lisener?.onDialogTextRecieve(this, enterText.toString())
                }
            }
            .setNegativeButton("NO"){ _, _ ->
                lisener?.onDialogNegative(this)
            }

        return builder.create()
    }
     interface DialogLisener{
         fun onDialogPositive(dialog: DialogFragment)
         fun onDialogNegative(dialog:DialogFragment)
         fun onDialogTextRecieve(dialog: DialogFragment, text:String)
     }
    override fun onAttach(context: Context){
        super.onAttach(context)
        try{
            // If the host does not implement DialogLisener, the cast throws, the error is logged
            // and lisener stays null, so both buttons then call nothing.
            lisener = context as DialogLisener
        }catch(e: Exception){
            Log.e("ERROR","CANNOT FIND LISTENER")
        }
    }
    override fun onDetach() {
        super.onDetach()
        lisener = null
    }

}
