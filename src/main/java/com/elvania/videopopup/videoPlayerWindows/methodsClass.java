package com.elvania.videopopup.videoPlayerWindows;

public class methodsClass {
    /** Function to convert milliseconds time to Timer Format Hours:Minutes:Seconds */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // Example: 3,725,000 ms gives 1 h, 2 min, 5 s and returns "1:2:05"; minutes are not zero
        // padded and hours appear only when nonzero.
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }
        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){  secondsString = "0" + seconds; } else { secondsString = "" + seconds; }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        // return timer string
        return finalTimerString;
    }

    /**  Function to get Progress percentage @param currentDuration,             @param totalDuration  */
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
        // Both durations drop to whole seconds first: 30,500 of 120,999 ms becomes 30/120, so 25.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;
        // return percentage
        return percentage.intValue();
    }
    /**
     * Function to change progress to timer,
     * @param progress      -
     * @param totalDuration
     * returns current duration in milliseconds
     * */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        // Works in whole seconds: progress 50 of 125,400 ms gives 125 s, half is 62, returned as
        // 62000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
