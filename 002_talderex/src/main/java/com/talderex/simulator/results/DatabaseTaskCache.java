package com.talderex.simulator.results;

import com.talderex.database.DBI;
import com.talderex.database.DBOActiveResource;
import com.talderex.database.DBOJob;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * DatabaseTaskCache stores and retrieves information from the database during query time. Internal class TimeSpan is used to store
 * and manage those objects by time.
 *
 */
public class DatabaseTaskCache
{
	private final static Logger log = LogManager.getLogger( DatabaseTaskCache.class );

	/*
	 * one list of TimeSpans for every active resource id
	 */
	private final TimeSpanList[] taskCache;

	public DatabaseTaskCache( int maxActiveResourceId )
	{
		// Resource ids index this array directly, so they must lie in 0 to maxActiveResourceId -
		// 1.
		this.taskCache = new TimeSpanList[ maxActiveResourceId ];

		for ( int n = 0; n < maxActiveResourceId; ++n )
		{
			this.taskCache[ n ] = new TimeSpanList();
		}
	}

	/**
	 * returns all jobs on the specified lane between startTime and endTime
	 * Using this method requires a reference to database class, as this one loads those objects on demand
	 *
	 * @param db             reference to database class, where real data are stored
	 * @param activeResource the lane we want to query
	 * @param startTime      earliest time for which we need data
	 * @param endTime        latest time we need data for
	 * @return a store of jobs that happen on this lane at this time
	 */
	public final synchronized TaskStore jobs( DBI db,
	                                          DBOActiveResource activeResource,
	                                          double startTime,
	                                          double endTime )
	{
		//lets bound our times as not to get into mal-defined areas
		//and if we ask for negative times we probably want to use 0s
		double start = Math.max( startTime, 0.0 );
		double end   = Math.max( endTime, 0.0 );

		TimeSpanList tsl     = this.taskCache[ activeResource.id() ];
		TimeSpan     tsQuery = new TimeSpan( start, end );

		List<TimeSpan> timeSpans1 = tsl.getTimeSpans( start, end );
		List<TimeSpan> diffList   = tsQuery.difference( timeSpans1 );

		for ( TimeSpan tsDatabaseQuery : diffList )
		{
			//cacheSingle modifies reference according to ts max/min times.
			cacheSingle( activeResource,
			             tsDatabaseQuery,
			             db );
			// Added only after cacheSingle has filled and clamped it, so merges carry its jobs.
			tsl.addTimeSpan( tsDatabaseQuery );
		}

		List<TimeSpan> timeSpans2 = tsl.getTimeSpans( start, end );

		//construct a TaskStore object from the last overlapping TimeSpan
		//jobs between startTime & endTime can be accessed with startIdx - endIdx
		//if no TimeSpan overlaps, store stays null and an empty TaskStore is returned
		TaskStore store = null;

		for ( TimeSpan ts : timeSpans2 )
		{
			store = new TaskStore( ts,
			                       start,
			                       end );
		}

		if ( store == null )
		{
			// Reached when no cached span overlaps the range; the empty store has size 0.
			log.error( "Internal error in DatabaseTaskCache()" );
			store = new TaskStore();
		}

		return store;
	}

	private static void cacheSingle( DBOActiveResource activeResource,
	                                 TimeSpan tsDatabaseQuery,
	                                 DBI db )
	{
		double s = tsDatabaseQuery.startTime;
		double e = tsDatabaseQuery.endTime;

		//we cache times from lower limit to upper limit - however, there is no point to include negative times
		//same as if somebody asks for database queries over simulation limits - we are just not going to answer
		s = Math.max( s, 0.0 );
		// The clamped bounds are written back, so the cached span records what was queried, not
		// what was asked for.
		e = Math.min( e, db.metaData().elapsedTime() );

		tsDatabaseQuery.startTime = s;
		tsDatabaseQuery.endTime = e;
		tsDatabaseQuery.jobObjects = db.jobs( activeResource.name(),
		                                      tsDatabaseQuery.startTime,
		                                      tsDatabaseQuery.endTime );
	}

	/**
	 * query the cache for jobs on lane at the specified time
	 * or empty Optional if no job is present
	 *
	 * @param activeResource the lane we want to query
	 * @param sec            the time we are querying for
	 * @return DBO Job wrapped in Optional or Optional.empty
	 */
	public final synchronized Optional<DBOJob> job( DBOActiveResource activeResource,
	                                                double sec )
	{
		/*Retrieve data from cache.
		 * taskCache only saves object in order to query each database{resource} column ONCE, there is no cacheSingle method to call here.
		 * It is assumed that job method is called after jobs is found on this resource and timestamp.
		 *  */
		TimeSpanList tsl = this.taskCache[ activeResource.id() ];

		// Reads the cache only; if jobs() has not covered sec, the result is empty.
		List<TimeSpan> timeSpans = tsl.getTimeSpans( sec,
		                                             sec );

		TaskStore store = null;

		for ( TimeSpan ts : timeSpans )
		{
			store = new TaskStore( ts,
			                       sec,
			                       sec );
		}

		if ( ( store == null ) || ( store.size() == 0 ) )
		{
			return Optional.empty();
		}

		DBOJob obj = store.get( 0 );

		// At a boundary shared by two jobs, the earlier one, ending at sec, is returned.
		if ( ( sec < obj.startTime() ) || ( sec > obj.endTime() ) )
		{
			return Optional.empty();
		}
		else
		{
			return Optional.ofNullable( store.get( 0 ) );
		}
	}

	/*
	 * returned object of DatabaseTaskCache.jobs() method
	 */
	public static class TaskStore
	{
		private final TimeSpan ts;
		private       int      startIdx;
		private       int      endIdx;

		TaskStore()
		{
			// Empty job list, so size() is 0 and get() throws.
			ts = new TimeSpan( 0.0,
			                   0.0 );
		}

		TaskStore( TimeSpan s,
		           double st,
		           double et )
		{
			this.ts = s;
			this.startIdx = TimeSpan.getStartIdx( ts.jobObjects,
			                                      st );
			this.endIdx = TimeSpan.getEndIdx( ts.jobObjects,
			                                  et );
		}

		public final int size()
		{
			if ( this.ts.jobObjects.isEmpty() )
			{
				return 0;
			}

			// When no job lies in the range, endIdx is startIdx - 1, which gives 0.
			return this.endIdx - this.startIdx + 1;
		}

		public final DBOJob get( int idx )
		{
			// idx counts from startIdx and is not checked against endIdx.
			return this.ts.jobObjects.get( idx + this.startIdx );
		}
	}

	// Internal class for storing single TimeSpan elements.

	private static final class TimeSpan
	{
		//CONSTRUCTOR
		private TimeSpan( double start,
		                  double end )
		{
			this.startTime = start;
			this.endTime = end;
		}

		//TimeSpan is defined by start and end time and by a list of references to the DBOJob objects contained in the span.
		//TimeSpan uses double precision. Jobs retrieved from database have double precision timestamps.
		double       startTime;
		double       endTime;
		List<DBOJob> jobObjects = new LinkedList<>();

		boolean overlaps( double start,
		                  double end )
		{
			// Closed intervals: spans touching only at an endpoint overlap, so adjacent spans
			// merge and a point query matches either side.
			return ! ( this.endTime < start ) && ! ( end < this.startTime );
		}

		boolean overlaps( TimeSpan ts )
		{
			return this.overlaps( ts.startTime,
			                      ts.endTime );
		}

		//returns the difference between this TimeSpan and provided list of TimeSpans. Gaps between the elements of the iterable will be added to linked list
		private List<TimeSpan> difference( Iterable<TimeSpan> timeSpans )
		{
			// Expects timeSpans sorted by start, as TimeSpanList keeps them. Example: this [0,10]
			// with cached [2,4] and [6,8] gives [0,2], [4,6], [8,10]. Only the trailing remainder
			// must reach 1e-8, and tmp itself goes into the list.
			LinkedList<TimeSpan> diffList = new LinkedList<>();

			//create a temporary TimeSpan which is the length of this one. We will subtract it len of any other elements that overlap on this TimeSpan
			TimeSpan tmp = new TimeSpan( this.startTime,
			                             this.endTime );

			for ( TimeSpan ts : timeSpans )
			{
				//a gap before ts is part of the difference
				if ( tmp.startTime < ts.startTime )
				{
					//create a time span with no jobs - max and min times based on tmp TimeSpan we have extracted outside the for loop
					TimeSpan d = new TimeSpan( tmp.startTime,
					                           ts.startTime );
					diffList.add( d );
					tmp.startTime = ts.endTime;
				}
				else if ( tmp.startTime < ts.endTime )
				{
					tmp.startTime = ts.endTime;
				}
			}

			//the remainder is only added if it is longer than 1e-8
			if ( ( tmp.endTime - tmp.startTime ) >= 1e-8 )
			{
				diffList.add( tmp );
			}

			return diffList;
		}

		//binary search of job Objects arrays to retrieve appropriate start and end index
		static int getEndIdx( List<DBOJob> jobObjects,
		                      double end )
		{
			int imin = 0;
			int imax = jobObjects.size() - 1;

			while ( imax >= imin )
			{
				int imid = ( ( imax - imin ) / 2 ) + imin;

				DBOJob t = jobObjects.get( imid );

				if ( t.startTime() <= end )
				{
					imin = imid + 1;
				}
				else
				{
					imax = imid - 1;
				}
			}

			return imax;
		}

		/**
		 * Returns the first job whose end is not before start, or the list size if none; jobs must
		 * be ordered by end. With the jobs above and start 2.5 this gives 1, so a store for 2.5 to
		 * 4.2 has size 2.
		 */
		static int getStartIdx( List<DBOJob> jobObjects,
		                        double start )
		{
			int idxLow = 0;
			int idxHi  = jobObjects.size() - 1;

			int imin = idxLow;
			int imax = idxHi;

			while ( imax >= imin )
			{
				int imid = ( ( imax - imin ) / 2 ) + imin;

				DBOJob t = jobObjects.get( imid );

				if ( t.endTime() >= start )
				{
					imax = imid - 1;
				}
				else
				{
					imin = imid + 1;
				}
			}

			return imin;
		}

		/**
		 * This method joins this TimeSpan object with another, provided as parameter
		 *
		 * @param timeSpan TimeSpan object we want to join to this one
		 */
		public void join( TimeSpan timeSpan )
		{
			//this TimeSpan starts first
			if ( this.startTime < timeSpan.startTime )
			{
				//update upper limit and effectively join the lists of jobs
				this.endTime = timeSpan.endTime;
				// The span that starts first supplies the head, since joinTaskLists appends the
				// second list after the first; equal starts take the else branch.
				this.jobObjects = joinTaskLists( this.jobObjects,
				                                 timeSpan.jobObjects );
			}
			else
			{
				//update lower limit and effectively join the lists of jobs
				this.startTime = timeSpan.startTime;
				this.jobObjects = joinTaskLists( timeSpan.jobObjects,
				                                 this.jobObjects );
			}
		}

		/**
		 * This method joins two lists of jobs without duplicates, based on unique ID column from database
		 *
		 * @param objList1 first List
		 * @param objList2 second List
		 * @return One List containing all elements from list1 and list2
		 */
		private static List<DBOJob> joinTaskLists( List<DBOJob> objList1,
		                                           List<DBOJob> objList2 )
		{
			// An empty list returns the other list itself, not a copy.
			if ( objList1.isEmpty() )
			{
				return objList2;
			}

			if ( objList2.isEmpty() )
			{
				return objList1;
			}

			//we are joining S2 to the end of S1
			//S2 typically last, another option is for S2 to overlap S1
			//we need to include all jobObjects from S2 and avoid duplicates
			Iterator<DBOJob> it2 = objList2.iterator();
			// Relies on ids rising with time in both lists. Ids below the last of objList1 are
			// skipped, an equal id is dropped as a duplicate, and the rest is appended unchecked.
			// Example: ids 1,2,3 and 2,3,4,5 give 1,2,3,4,5. objList1 is modified in place.
			DBOJob           lastInObjList1 = objList1.getLast();

			while ( it2.hasNext() )
			{
				DBOJob taskObj = it2.next();

				if ( taskObj.id() < lastInObjList1.id() )
				{
					continue;
				}
				else if ( taskObj.id() > lastInObjList1.id() )
				{
					objList1.add( taskObj );
				}

				break;
			}

			//the remaining jobObjects of S2 are all after S1 and are just copied
			while ( it2.hasNext() )
			{
				objList1.add( it2.next() );
			}

			return objList1;
		}
	}

	/*
	 *
	 * Internal class storing List of all TimeSpan elements of one active resource.
	 */
	private static final class TimeSpanList
	{
		private final LinkedList<TimeSpan> timeSpanList = new LinkedList<>();

		List<TimeSpan> getTimeSpans( double start,
		                             double end )
		{
			List<TimeSpan> tsl = new LinkedList<>();

			for ( TimeSpan ts : this.timeSpanList )
			{
				if ( ts.overlaps( start,
				                  end ) )
				{
					tsl.add( ts );
				}
			}

			return tsl;
		}

		void addTimeSpan( TimeSpan timeSpan )
		{
			//this is the first TimeSpan for this resource - add it to the list and return - our job here is done
			if ( this.timeSpanList.isEmpty() )
			{
				this.timeSpanList.add( timeSpan );
				return;
			}

			//iterate through all the timespans already added for this resource
			for ( int n = 0; n < this.timeSpanList.size(); ++n )
			{
				TimeSpan el = this.timeSpanList.get( n );

				//check if this new TimeSpan we added overlaps with this one. There are 2 cases: they are separate or they overlap
				//if they overlap they need to be one TimeSpan containing both job lists. In this case we also need to revisit the TimeSpanList to check for neighbours
				if ( timeSpan.overlaps( el ) )
				{
					// join mutates el; it is removed and re-added so the grown span can merge with
					// further neighbours and take its sorted place. Each merge removes one span,
					// so the recursion ends.
					el.join( timeSpan );

					//Lets remove el, and recursively call addTimeSpan (to ensure overlaps among consecutive timeSpans)
					//with our new and enriched el
					this.timeSpanList.remove( el );
					this.addTimeSpan( el );

					//after the recursive call the list has changed, so the loop must not continue
					return;
				}

				//timeSpan does not overlap el: if el starts after timeSpan, insert timeSpan in front of it to keep the list sorted
				else if ( el.startTime > timeSpan.startTime )
				{
					// Keeps the list sorted by start and free of overlaps, which difference()
					// relies on.
					this.timeSpanList.add( n,
					                       timeSpan );
					return;
				}
			}

			//in case we finish iterating for list without finding overlapping, just add to end
			this.timeSpanList.add( timeSpan );
		}
	}
}
