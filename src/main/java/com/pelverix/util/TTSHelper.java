/*
 * Wraps one speech synthesizer that reads either a free text string or the selected text of a page
 * position record aloud, and keeps its own play status beside it. The constructor creates the
 * synthesizer with the caller's init listener, and configureParams, setVoiceName or setSpeed set
 * engine parameters before playing. In play and playWithListener, non-empty text from
 * setTextContent takes priority over the current record; playQueue clears that text and makes the
 * head of a queue the current record, keeping the rest for callers through getRecordQueue.
 * playStatus is changed only by play, playWithListener, stop and pause, and it decides whether a
 * record is resumed or restarted.
 */
package com.pelverix.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.core.sdk.dialog.ProxyOnClickListener;
import tools.NetworkUtils;
import tools.StringUtil;
import com.core.sdk.utils.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.pelverix.activity.MainActivity;
import com.pelverix.base.SupperActivity;
import com.pelverix.base.SupperApplication;
import com.pelverix.model.PageInfoPositionRecord;

import java.io.Serializable;
import java.util.Queue;

public class TTSHelper{

    private static final String TAG=TTSHelper.class.getSimpleName();
    
    /**
     * Compared with equals in setVoiceName to choose the local engine; useDefaultVoice writes its
     * own voice name instead of this constant.
     */
    public static final String LOCAL_VOICE_NAME="local_xiaoyan"; //默认讯飞本地合成

    /**
     * none holds only before the first play, stop or pause, because no method assigns it again.
     */
    public enum PlayStatus{none,playing,paused,stoped}
    
    //volatile 为关键字核心知识点：禁止指令重排
    private volatile SpeechSynthesizer synthesizer ;
    
    /**
     * Only the two accessors below read or write this flag; no other method in this class uses it.
     */
    private boolean running=false;
    
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    private String textContent;

    /**
     * Set by selectRecord and playQueue, and compared with playingText in isSameSelectText.
     */
    private String selectText = null;

    /**
     * Set only when a record's text is spoken by play or playWithListener, and never cleared, so
     * it keeps the last record text even after stop.
     */
    private String playingText = null;

    private PageInfoPositionRecord currentRecord = null;

    private Context context = null;

    private PlayStatus playStatus = PlayStatus.none;

    SynthesizerListener synthesizerListener = null;

    InitListener initListener = null;

    /**
     * Holds what remains after playQueue polls the head; this class never polls it again.
     */
    Queue<PageInfoPositionRecord> recordQueue = null;
    
    public TTSHelper(Context context, SynthesizerListener synthesizerListener, InitListener initListener) {
        this.context = context;
        this.synthesizerListener = synthesizerListener;
        this.initListener = initListener;
        this.synthesizer=SpeechSynthesizer.createSynthesizer(context, initListener);
    }
    
    /**
     * 判断选择的文字 和当前的合成的是否一样
     */
    public boolean isSameSelectText() {
        // An empty value on either side counts as the same, so before any record has played,
        // selectText "abc" with playingText null returns true.
        if (StringUtil.isEmpty(selectText) || StringUtil.isEmpty(playingText))
            return true;
        return selectText.equals(playingText);
    }

    /**
     * 设置当前选中的记录及其文本
     */
    public void selectRecord(PageInfoPositionRecord record) {
        currentRecord = record;
        // The record must be non-null, because its text is read at once.
        selectText = currentRecord.getSelectText();
    }

    public void playQueue(Queue<PageInfoPositionRecord> queue) {
        // Clearing the text lets play fall through to the record branch instead of reading old
        // free text.
        setTextContent((String) null);
        // poll returns null on an empty queue, so the queue must hold at least one record or the
        // next line fails.
        currentRecord = queue.poll();
        recordQueue = queue;
        selectText = currentRecord.getSelectText();
    }

    public void setCurrentRecord(PageInfoPositionRecord record){
        this.currentRecord=record;
    }
    
    public Queue<PageInfoPositionRecord> getRecordQueue(){
        return recordQueue;
    }

    public PageInfoPositionRecord getCurrentRecord(){
        return this.currentRecord;
    }
    /**
     * 设置需要合成的文字
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    /**
     * Branch order is: non-empty textContent, then a toast when there is no record, then a record
     * with non-empty text. A record with empty text does nothing. The return value comes from
     * startSpeaking only when a record is restarted; every other path returns 0.
     */
    public int play() {
        int retCode = 0;
        if (StringUtil.isNotEmpty(textContent)) {
            synthesizer.startSpeaking(textContent, synthesizerListener);
        } else if (currentRecord == null) {
            ToastUtil.show(SupperApplication.getInstance(), "textContent is null");
        } else if (!TextUtils.isEmpty(currentRecord.getSelectText())) {
            playingText = currentRecord.getSelectText();
            // Whether to resume depends only on playStatus, not on which record was paused.
            if (playStatus == PlayStatus.paused) {
                synthesizer.resumeSpeaking();
            } else {
                stop();
                retCode = synthesizer.startSpeaking(currentRecord.getSelectText(), synthesizerListener);
            }
            playStatus = PlayStatus.playing;
        }
        return retCode;
    }
    
    /**
     * 用指定的listener 去播放
     */
    public int playWithListener(SynthesizerListener synthesizerListener){
        int retCode=0;
        if(StringUtil.isNotEmpty(textContent)){
            stop();
            synthesizer.startSpeaking(textContent,synthesizerListener);
            playStatus = PlayStatus.playing;
        }else if(currentRecord==null){
            ToastUtil.show(SupperApplication.getInstance(),"textContent is null");
        } else if (!TextUtils.isEmpty(currentRecord.getSelectText())) {
            playingText=currentRecord.getSelectText();
            if(playStatus== PlayStatus.paused){
                synthesizer.resumeSpeaking();
            }else{
                stop();
                retCode = synthesizer.startSpeaking(currentRecord.getSelectText(), synthesizerListener);
            }
            playStatus = PlayStatus.playing;
        }
        return retCode;
    }

    public void stop(){
        synthesizer.stopSpeaking();
        this.playStatus=PlayStatus.stoped;
    }
    
    public void pause(){
        synthesizer.pauseSpeaking();
        this.playStatus= PlayStatus.paused;
    }
    
    public void setVoiceName(String voiceName){
        // Falls back to the local voice when no name is given or there is no network. The engine
        // type is local only for the local voice; any other voice is a cloud voice.
        if(StringUtil.isEmpty(voiceName) || !NetworkUtils.isAvailable(context)){
            voiceName=LOCAL_VOICE_NAME;
        }
        // The engine type is computed after any fallback, so an offline call with a cloud voice
        // name ends up as local engine and local voice.
        synthesizer.setParameter("engine_type", LOCAL_VOICE_NAME.equals(voiceName) ? "local" : "cloud");
        synthesizer.setParameter("voice_name", voiceName);
    }

    public void setSpeed(int speed){
        synthesizer.setParameter("speed", String.valueOf(speed));
    }
    
    public void configureParams(){
        // Speed is applied only when positive, so 0 or a negative setting keeps whatever speed the
        // engine already has.
        int speed = VoiceSettings.getSpeed();
        String localVoiceName=VoiceSettings.getVoiceName();
        setVoiceName(localVoiceName);
        if(speed>0){
            synthesizer.setParameter("speed", String.valueOf(speed));
        }
        
        synthesizer.setParameter("pitch", "50");
        synthesizer.setParameter("stream_type", "3");
    }

    /**
     * Sets the local engine and a fixed voice regardless of network or saved settings.
     */
    public void useDefaultVoice() {
        synthesizer.setParameter("engine_type","local");
        synthesizer.setParameter("voice_name","xiaoyan");
    }

    /**
     * 销毁对象
     */
    public void destroy(){
        // Speech is stopped before the synthesizer is destroyed.
        synthesizer.stopSpeaking();
        synthesizer.destroy();
    }

    /**
     * 当前不是闲置状态  播放状态，或者  暂停状态
     */
    public boolean isActive(){
        // Only playing and paused count as active; none and stoped return false.
        if(playStatus== PlayStatus.playing || playStatus==PlayStatus.paused){
            return true;
        }else{
            return false;
        }
    }

    public boolean isPlaying(){
        return this.playStatus==PlayStatus.playing;
    }

    public boolean isPaused(){
        return this.playStatus==PlayStatus.paused;
    }
    
  //弹出离线合成下载框
    public static void showDownloadDialog(Activity context){
        Bundle bundle=new Bundle();
        // MyDialogCallback.onOK reads this url back under the same key.
        bundle.putString("url",SpeechUtility.getUtility().getComponentUrl());
        SupperActivity.showChoiceDialog(context, "讯飞下载", "下载后就可以语音朗读了", bundle, new MyDialogCallback());
    }

    /**
     * Holds no state; it implements Serializable alongside the dialog callback interface. onOK
     * downloads from the url stored by showDownloadDialog under a fixed file name, and onCancel
     * does nothing.
     */
    private static class MyDialogCallback implements ProxyOnClickListener.DialogCallBack, Serializable {

        @Override
        public void onOK(Bundle args) {
            MainActivity.startDownload(args.getString("url"),"SpeechService.apk");
        }

        @Override
        public void onCancel(Bundle args) {
            
        }
    }
    
}
