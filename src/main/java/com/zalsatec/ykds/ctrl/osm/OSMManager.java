/*
 * Narrows a list of candidate remote controls down to the one that matches a device, by testing
 * one key at a time. createMatchMap must run first, because it creates the shared matchResult that
 * every later call reads. After each test, moveToNextGroup (a "no" answer) drops the candidates
 * whose code for the tested key equals the tested code. getDataByYes (a "yes" answer) keeps only
 * those candidates and advances to the next key position. A null return means no candidates
 * remain, and an indexStep of -1 means there are no more keys to test.
 */
package com.zalsatec.ykds.ctrl.osm;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.model.Key;
import com.zalsatec.ykds.ctrl.model.RemoteControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * OSM智能遥控管理类
 */
public class OSMManager {
  /**
   * 源数据
   */
  private List<RemoteControl> srcListRemoteControl;

  /**
   * 循环临时数据
   */
  private  List<RemoteControl> tempRemoteControl;

  /**
   * 匹配结果
   */
  private OSMResult matchResult;

  /**
   * 初始化匹配数据
   * @param listRemoteControl
   */
  public OSMManager(List<RemoteControl> listRemoteControl) {
    // listRemoteControl must be non-null. Matching removes entries from the working copy only, so
    // the source stays whole for resetMatched.
    this.srcListRemoteControl = listRemoteControl;
    tempRemoteControl = new ArrayList<RemoteControl>(srcListRemoteControl.size());
    tempRemoteControl.addAll(srcListRemoteControl);
  }

  /** 
   * 创建单机对比匹配OSMResult对象
   * @return 
   */
  public OSMResult createMatchMap() {
    // Starts at whatever indexStep the result object has, which is 0 for a fresh OSMResult.
    if (tempRemoteControl == null || tempRemoteControl.size() == 0)
      return null;
    //默认初始化取第一组数据
    RemoteControl rc = tempRemoteControl.get(0);
    matchResult = new OSMResult();
    setOSMMatchResult(rc, false);
    return matchResult;

  }

  /**
   * 
   * 移动到下一组
   * @return 
   */
  public OSMResult moveToNextGroup() {
    // Once testing is past the first step and a single candidate is left, that candidate is the
    // answer. indexStep -1 marks the end without filtering.
    if (matchResult.getIndexStep() > 0 && tempRemoteControl.size() == 1) {
      matchResult.setIndexStep(-1);
      return matchResult;
    }
    for (int i = 0; i < tempRemoteControl.size(); i++) {
      RemoteControl rc = tempRemoteControl.get(i);
      Key code = rc.getKey(matchResult.getKey());
      if(code!=null && rc !=null){
        code.setZip(rc.getZip());
      }
      // After a removal, i-- keeps the loop on the element that shifted down. For example,
      // removing A at i=0 from [A,B,C] moves B to index 0, and i-- then i++ checks index 0 again.
      if (matchResult.getCode().equals(code)) {
        tempRemoteControl.remove(rc);
        i--;
      }
    }
    if (Utility.isEmpty(tempRemoteControl)) {
      return null;
    }
    RemoteControl rc = tempRemoteControl.get(0);
    // isYes is false, so the next candidate is tested at the same key position.
    setOSMMatchResult(rc, false);
    return matchResult;
  }
  
  /**
   * 肯定的数据处理
   * @return
   */
  public OSMResult getDataByYes(){
    for (int i = 0; i < tempRemoteControl.size(); i++) {
      RemoteControl rc = tempRemoteControl.get(i);
      Key code = rc.getKey(matchResult.getKey());
      if(code!=null && rc !=null){
        code.setZip(rc.getZip());
      }
      if (!matchResult.getCode().equals(code)) {
        tempRemoteControl.remove(rc);
        i--;
      }
    }
    if (Utility.isEmpty(tempRemoteControl)) {
      return null;
    }
    RemoteControl rc = tempRemoteControl.get(0);
    // isYes advances the key position by one for the surviving candidates.
    setOSMMatchResult(rc,true);
    return matchResult;
  }

  public List<RemoteControl> getTempRemoteControl() {
    return tempRemoteControl;
  }
  
  

  /**
   * 
   * 设置匹配数据
   * @param rc
   * @return 
   */
  private OSMResult setOSMMatchResult(RemoteControl rc,boolean isYes) {
    // The count reflects the candidates left after filtering.
    matchResult.setCount(tempRemoteControl.size());
    matchResult.setControl(rc);
    matchResult.setrId(rc.getServerId());
    HashMap<String, Key> rcCommand = (HashMap<String, Key>) rc.getKeys();
    Iterator<String> iterator = rcCommand.keySet().iterator();
    // Both arrays are indexed by getOrder. Key orders must therefore be unique and within 0 to
    // size-1, or the write throws or leaves null slots.
    Key[] listCode = new Key[rcCommand.size()];
    String[] codeKeys = new String[rcCommand.size()];
    boolean isReverse = false;
    String key;
    while (iterator.hasNext()) {
      key = iterator.next();
      Key code = rcCommand.get(key);
      // A single key name containing "_r" switches to reverse mode, where only even positions are
      // tested.
      if(key.contains("_r") && !isReverse){
        isReverse = true;
      }
      listCode[code.getOrder()] = code;
      codeKeys[code.getOrder()] = key;
    }
    int indexStep = matchResult.getIndexStep() + (isYes? 1 : 0);
    int temp = indexStep;
    // In reverse mode the position doubles. For example, indexStep 2 tests position 4, which needs
    // at least 5 keys.
    if (isReverse) {
      temp = indexStep*2;
    }

    // 重数据按指定顺序匹配
    if(listCode.length<temp+1){
      matchResult.setIndexStep(-1);
      return matchResult;
    }
    
    Key code = listCode[isReverse ? indexStep*2 : indexStep];
    matchResult.setIndexStep(indexStep);
    matchResult.setCode(code);
    matchResult.setKey(codeKeys[temp]);
    matchResult.setReverse(isReverse);
    return matchResult;
  }
  public OSMResult getMatchResult(){
    return matchResult;
  }
  
  
  /**
   * Restores all candidates but keeps matchResult and its indexStep.
   */
  public void resetMatched(){
    tempRemoteControl = new ArrayList<RemoteControl>(srcListRemoteControl.size());
    tempRemoteControl.addAll(srcListRemoteControl);
  }
  
  /**
   * Returns 1 rather than 0 when there is no working list.
   */
  public int getTotal(){
    return tempRemoteControl!=null?tempRemoteControl.size():1;
    
  }
}
