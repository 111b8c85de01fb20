/*
 * Base for queued asynchronous work: subclasses override execute, and add() hands the task to
 * QueueUtils. main shows an anonymous subclass that prints "ok" being queued.
 */
package jvc.queue;

import jvc.module.JObject;
import jvc.util.QueueUtils;

/**
 * Title:基础异步任务<br>
 */
public abstract class BaseTask extends JObject {

    public void execute() {
        
    }
    
    public void add(){
        QueueUtils.add(this);
    }
    
    public void add(long time){
        
    }
    
    public static void main(String[] args) {
        new BaseTask(){
            
            @Override
            public void execute() {
                System.out.println("ok");
            }
            
        }.add();
    }
}
