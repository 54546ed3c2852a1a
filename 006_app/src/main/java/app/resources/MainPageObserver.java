package app.resources;

import android.view.View;

/** What the main page's header and card views ask of the main page. */
public interface MainPageObserver {
    void enterOptimization();

    void exitOptimization();

    void onOptimizationEnterAnimEnd(View v);

    void onOptimizationExitAnimEnd(View v);

    boolean isInAnimation();

    void scheduleMainPageCheck();

    void onHealthStateChanged(int score, int colorState);

    void scrollCardsToInitial();

    void showScoreView();

    boolean showNewGuide();

    void removeNewGuide();

    boolean showAdGuide();
}
