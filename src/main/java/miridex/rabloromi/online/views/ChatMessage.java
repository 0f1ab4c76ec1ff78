/*
 * Builds one chat line from a timestamp, a sender name and a message body, each placed in its own
 * text view of the inflated row.
 */
package miridex.rabloromi.online.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import miridex.rabloromi.R;

public class ChatMessage extends FrameLayout {

    /**
     * color is a resolved color value, not a resource id, and is applied to the name. The name is
     * shown with a trailing colon, so "player" appears as "player:".
     */
    public ChatMessage(@NonNull Context context, int color, String dateString, String nameString, String messageString) {
        super(context);

        View mainView = LayoutInflater.from(context).inflate(R.layout.chat_message, null);
        addView(mainView);
        ((TextView)findViewById(R.id.chatMessageDateTv)).setText(dateString);
        ((TextView)findViewById(R.id.chatMessageNameTv)).setText(nameString+":");
        ((TextView)findViewById(R.id.chatMessageNameTv)).setTextColor(color);
        ((TextView)findViewById(R.id.chatMessageBodyTv)).setText(messageString);
    }

}
