/*
 * Builds a form for writing a post, a reply, a reply to all, a retweet or a direct message, with a
 * text box and a live length counter. Both constructors go through setup, which remembers the
 * screen shown before so that Cancel and a successful send return to it. Send starts a
 * RequestThread whose result comes back to onTaskResult.
 */
package unnamed;

public final class ComposeForm extends Screen implements CommandListener2,
        TaskListener {

    private Screen previous;

    private TextField input;

    private StatusItem target;
    private int mode = 0;

    private Label lengthLabel = new Label();
    private Label emptyLabel = new Label("");

    /**
     * Mode 0 form: text is the initial text, and a row with a Picture button is added.
     */
    public ComposeForm(String title, final String text) {
        super(title);
        setup(0, null, text);

        Container p = new Container();
        p.add(new Button(new Command2("Picture")));

        p.add(emptyLabel);

        append(p);

    }

    public ComposeForm(final StatusItem status, final int mode) {
        super(" ");

        String title = "", defText = "";

        // The mode picks the title and the starting text; mode 4 starts with empty text, and modes
        // outside 1 to 4 keep an empty title and text.
        switch (mode) {
        case 4:
            title = "Direct Message to @" + status.author;
            break;
        case 1:
            // Example: author "bob" gives "@bob ".
            defText = "@" + status.author + " ";
            title = "Reply " + defText;
            break;
        case 2:
            title = "Reply To All";
            defText = "@" + status.author + " " + status.replyToUser;
            break;
        case 3:
            title = "ReTweet";
            defText = "RT @" + status.author + ": " + status.text;
            break;
        }
        setTitle(title);
        setup(mode, status, defText);
    }

    private void setup(final int formMode, final StatusItem status,
            String defText) {

        mode = formMode;
        target = status;

        // Captured at construction, so the screen to go back to is whichever one was current
        // before this form.
        previous = Display.getInstance().getCurrent();
        setTitleFont(TimelineForm.largeFont);
        previous.setTitleFont(TimelineForm.largeFont);
        setStyle(Config.primaryFeed);

        input = new TextField(defText, 280);
        input.setListener(this);

        append(input);

        append(lengthLabel);
        updateLength();

        // Sizing happens after the label is appended and filled, because the box height is five
        // label heights; its width is the content width less 4.
        input.setWidth(getContentSize().getWidth() - 4);
        input.setHeight(lengthLabel.getHeight() * 5);

        addCommand(new Command2("Cancel"));
        addCommand(new Command2("Send"));

        setCommandListener(this);
    }

    private void updateLength() {
        int len = input.getText().length();
        // Above 140 characters the counter turns red: 141 characters show "Length: 141" in
        // 0xff0000, while 140 stay black.
        lengthLabel.getColors().setForeground(len > 140 ? 0xff0000 : 0);
        lengthLabel.setText("Length: " + len);
    }

    public final void onCommand(final ViewEvent event) {
        Object data = event.getData();

        if (data instanceof PictureAction) {
            Controller.show(PictureAction.instance);
            return;
        } else if (data == input) {
            updateLength();
            return;
        }

        String label = event.getCommand().getLabel();

        if (label.equals("Send")) {
            Dialogs.showProgress(null, "Sending");
            // An empty image URL means no picture was chosen, so a plain text request is sent;
            // otherwise the text goes out with the image URL as a picture request.
            if (Controller.getImageUrl().equals("")) {
                String p = "c=" + Config.encodeUrl(input.getText());

                // modes 1 and 2 reply to a status, mode 4 is a direct message
                if (mode == 1 || mode == 2) {
                    p += "&id=" + target.id;
                } else if (mode == 4) {
                    p += "&id=" + target.id;
                }

                // Direct messages use "dms" and 11, every other mode "p" and 3; modes 0 and 3 send
                // the text with no id.
                new RequestThread(p, mode == 4 ? "dms" : "p",
                        mode == 4 ? 11 : 3, this);
                return;
            } else {
                new RequestThread(Controller.getImageUrl(), input.getText(),
                        "pp", 7, this);
                return;
            }
        } else if (label.equals("Picture")) {
            PictureAction.pick(this, this);
            return;
        }

        // Any other label, such as Cancel, returns to the previous screen without sending.
        previous.show();
    }

    public final void onTaskResult(final int statusCode, final Object response,
            final int reason) {

        // Status 0 closes the form; any other status keeps it open and shows the response text.
        if (statusCode == 0) {
            previous.show();
        } else {
            Dialogs.showMessage(this, "Error", response.toString());
        }
    }

}
