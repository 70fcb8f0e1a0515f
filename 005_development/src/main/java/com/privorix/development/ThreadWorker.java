package com.privorix.development;

/**
 * Abstract Class ThreadWorker: Tasks carried out
 * by the thread are implemented within this class
 * it always checks isInterrupted before execution
 * is allows for trapping the interrupt exception.
 */
public abstract class ThreadWorker implements Runnable {

    /**
     * NumMax: max number of times to attempt
     * and exit loop
     */
    private int max_attempts;
    private int counter;

    /**
     * Sleep: number of seconds to take a break
     */
    private int sleep_time;

    private boolean debug;

    public ThreadWorker(){
    	// default to 5 seconds
        sleep_time = 5000;
    }
    /**
     * max is an attempt count and sleepTime is in seconds; it is stored as milliseconds, so 5
     * becomes 5000.
     */
    public ThreadWorker(int max, int sleepTime){
        this.max_attempts = max;
        setSleepTime(sleepTime);
    }
    public void setMaximumAttempts(int max){
        this.max_attempts = max;
    }
    /**
     * Zero is read as unset and replaced by 3, so a worker built with the no-argument constructor
     * stops after three retries.
     */
    public int getMaximumAttempts(){
        if(this.max_attempts == 0){
            // default to 3
            this.max_attempts = 3;
        }
        return this.max_attempts;
    }
    public final void setDebug(boolean dbg){
        this.debug = dbg;
    }
    public boolean debugMode(){
        return this.debug;
    }
    /**
     * Takes seconds and stores milliseconds; values above about 2,147,483 seconds overflow int.
     */
    public final void setSleepTime(int seconds){
        this.sleep_time = seconds*1000;
    }
    public int getSleepTime(){
        return this.sleep_time;
    }
    /**
     * Returns true when the work is finished; false means sleep and try again.
     */
    public abstract boolean performTask();
    public void run(){
        Thread t = Thread.currentThread();
        /*
         * data flow in thread looks like this:
         * starting...sleeping...starting...sleeping...starting...completed
         * or
         * starting...sleeping...starting...interrupted-at-limit.
         */
        while(!Thread.currentThread().isInterrupted()){
            // Each pass runs the task once; success or reaching the attempt limit sets the
            // interrupt flag, which ends the loop.
            if(debugMode()){ System.out.printf("Start %s.....", t.getName()); }
            try {
                if(performTask()){
                    // we're done no need to do anything more.
                    throw new InterruptedException("Completed successfully");
                }
                // The check comes before the increment, so the task runs max+1 times in all; with
                // the default 3 that is four runs.
                if(counter == getMaximumAttempts()){
                    // well we tried as many times as we were asked.
                    throw new InterruptedException("Maximum attempts");
                }
                // sleep for the requested time and try again.
                ++counter;
                if(debugMode()){System.out.printf("sleeping....counter=%d", counter);}
                Thread.sleep(getSleepTime());
            }
            catch (InterruptedException e) {
                // lets be kosher and set the interrupted flag
                // thrown by sleep which clears the flag.
                if(debugMode()){ System.out.printf("{ %s }...", e.getMessage());}
                // Sleep clears the flag when it throws, so it is set again here; without it the
                // loop would keep running after an outside interrupt.
                Thread.currentThread().interrupt();
            }
            finally{
                if(debugMode()){ System.out.println(" completed.");}
            }
        }
    }
}
