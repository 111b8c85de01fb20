/*
 * Runs one slot against a shared Counter. If counter.add() refuses, the thread simply ends;
 * otherwise a second thread calls reduce and prints the request count and maximum used.
 */
package jvc.queue;

class CounterSlotThread extends Thread {
	private final Counter counter;

	CounterSlotThread(Counter counter) {
		this.counter = counter;
	}
	
	@Override
	public void run() {
	    if(!counter.add()){
            return;
        }
	    Thread t = new Thread(){
	        
	        public void run(){
	            counter.reduce();
	            System.out.println(counter.getRequestCount()+":"+counter.getMaxUsed());
	        }
	    };
	    t.start();
	}
}
