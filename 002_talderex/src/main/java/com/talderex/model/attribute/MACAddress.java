/*
 * Holds an optional MAC address in one canonical text form and sorts addresses into broadcast,
 * multicast and unicast by the low bit of the first octet. The factories strip the input,
 * upper-case it and turn '-' into ':', and they store null for empty input, so equality and the
 * database and XML output all see the canonical form. Domain tracks which addresses of one kind
 * are free or used. It draws random candidates from Octets until one passes its test, and it moves
 * each generated address into the used list.
 */
package com.talderex.model.attribute;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeInfo;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;
import com.talderex.model.attribute.flow.Delivery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.function.Predicate;
import java.util.random.RandomGenerator;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

public final class MACAddress implements Attribute {
    private static final SAName NAME = SAName.of( "macAddress" );
    public static final AttributeInfo INFO = AttributeInfo.of( NAME );

    @NonNls public static final String BROADCAST_ADDRESS = "FF:FF:FF:FF:FF:FF";
    @NonNls private static final char SEPARATOR1 = ':';
    @NonNls private static final char SEPARATOR2 = '-';

    /**
     * The second hex digit of the first octet decides the kind: odd means the low bit is set
     * (multicast), even means it is clear (unicast). Each later separator may be ':' or '-'
     * independently, and letters of either case match, so these patterns work on raw input as well
     * as on canonical values.
     */
    private static final Pattern MULTICAST_PATTERN = Pattern.compile( "^([0-9a-fA-F][13579bBdDfF]([:-][0-9a-fA-F]{2}){5})$" );
    private static final Pattern UNICAST_PATTERN = Pattern.compile( "^([0-9a-fA-F][02468aAcCeE]([:-][0-9a-fA-F]{2}){5})$" );

    /**
     * Canonical form or null; only the factories below reach the constructor, and of(String)
     * normalizes first.
     */
    private final @Nullable String value;


    @Override public DBAttributes dbAttributes() {
        return DBAttributes.of( DBA.of( NAME, value ) );
    }

    @Override public boolean equals( Object obj ) {
        // Because the value is canonical, "0a-1b-2c-3d-4e-5f" and "0A:1B:2C:3D:4E:5F" build equal
        // objects; two addresses with no value are equal too.
        return this==obj || obj instanceof MACAddress other && Objects.equals( value, other.value );
    }

    @Override public int hashCode() {
        return JX.hashCode( value );
    }


    public static boolean isBroadcast( @NonNls @Nullable String value ) {
        // Normalizing first lets "ff-ff-ff-ff-ff-ff" count as broadcast as well.
        return value!=null && normalize(value).equals( BROADCAST_ADDRESS );
    }


    public boolean isMulticast() {
        return isMulticast( value );
    }


    public static boolean isMulticast( @NonNls @Nullable String value ) {
        // The broadcast address also matches the multicast pattern (first digit pair FF, low bit
        // set), so it is excluded explicitly here.
        return value!=null && !isBroadcast(value) && MULTICAST_PATTERN.matcher( value ).matches();
    }


    public boolean isUnicast() {
        return isUnicast( value );
    }


    public static boolean isUnicast( @NonNls @Nullable String value ) {
        return value!=null && !isBroadcast(value) && UNICAST_PATTERN.matcher(value).matches();
    }


    /**
     * A multicast delivery needs a multicast address; any other delivery is valid only when no
     * address is set.
     */
    public boolean isValid( Delivery delivery ) {
        if( delivery.isMulticast() )
            return isMulticast( value );

        return value==null;
    }


    public static Domain multicastDomain( Predicate<MACAddress> isFreePredicate ) {
        // The one name isMulticast serves both predicates: the instance method as the type check
        // on MACAddress and the static one as the string check.
        return new Domain( false, MACAddress::isMulticast, MACAddress::isMulticast, isFreePredicate );
    }


    private static String normalize( @NonNls String value ) {
        assert value!=null;

        // Upper-casing plus turning '-' into ':' gives exactly the form Octets.toString and
        // BROADCAST_ADDRESS use, so generated and constant values pass through unchanged.
        return value.toUpperCase().replace( SEPARATOR2, SEPARATOR1 );
    }


    public static MACAddress of( @NonNls @Nullable String value ) {
        // Example: " 0a-1b-2c-3d-4e-5f " strips to "0a-1b-2c-3d-4e-5f" and normalizes to
        // "0A:1B:2C:3D:4E:5F". Null, "" or whitespace-only input yields a null value, the same as
        // ofNull(). The text is not checked against either pattern.
        return new MACAddress( Optional.ofNullable( value ).map( String::strip ).map( MACAddress::normalize ).filter( Predicate.not( String::isEmpty ) ).orElse( null ) );
    }


    public static MACAddress of( AttributeReader reader ) {
        return of( reader.getString( NAME ).orElse( null ) );
    }


    public static MACAddress ofBroadcast() {
        return new MACAddress( BROADCAST_ADDRESS );
    }


    public static MACAddress ofNull() {
        return new MACAddress( null );
    }


    @Override public String toString() {
        // An absent address prints as an empty string.
        return Optional.ofNullable( value ).orElse( "" );
    }


    public static Domain unicastDomain( Predicate<MACAddress> isFreePredicate ) {
        return new Domain( true, MACAddress::isUnicast, MACAddress::isUnicast, isFreePredicate );
    }


    public Optional<String> value() {
        return Optional.ofNullable( value );
    }


    @Override public Stream<XA> xmlAttributes() {
        return XA.ofNullable( NAME, value ).stream();
    }


    private MACAddress( @Nullable String value ) {
        this.value = value;
    }




    /**
     * Domain implements this, so a Domain can be passed wherever a Predicate<MACAddress> that
     * answers whether an address is available is wanted.
     */
    @FunctionalInterface
    protected interface UniquePredicate extends Predicate<MACAddress> {}




    public interface Generator {
        MACAddress generate();

        @TestOnly List<MACAddress> used();
    }




    /**
     * Keeps two lists for one kind of address. Free entries are always available and used entries
     * never are, overriding the outside predicate. Through add, each address sits in at most one
     * of the lists.
     */
    public static final class Domain implements Generator, UniquePredicate {
        private final boolean                 isUnicast;
        private final Predicate<MACAddress>   typePredicate;
        private final Predicate<String>       isValid;
        private final Predicate<MACAddress>   isFreePredicated;
        private final List<MACAddress>        free  = new ArrayList<>( 10 );
        private final List<MACAddress>        used  = new ArrayList<>( 10 );


        /**
         * The assertions require the address to be of this domain's kind and not already in the
         * target list; removing it from the other list first keeps the two lists disjoint.
         */
        private void add( MACAddress address, Collection<? super MACAddress> target, Collection<? super MACAddress> other ) {
            assert typePredicate.test( address );
            assert !target.contains( address );

            other.remove( address );
            target.add( address );
        }


        /**
         * The copy gets its own lists with the same entries, so marking addresses in one domain
         * leaves the other alone; the predicates are shared.
         */
        public Domain copy() {
            var domain = new Domain( isUnicast, typePredicate, isValid, isFreePredicated );

            domain.free.addAll( free );
            domain.used.addAll( used );

            return domain;
        }


        @Override public MACAddress generate() {
            // Checks availability first, then records the result in used, so a later test() of the
            // same address returns false.
            var address = generateNoUpdate();
            setUsed( address );
            return address;
        }


        /**
         * Draws fresh random octets until one passes test(). All-255 octets are skipped because
         * they would be stored as the broadcast address and fail the multicast type assertion in
         * test(). Nothing is recorded here, so repeated calls can return the same address.
         */
        public MACAddress generateNoUpdate() {
            while( true ) {
                var octets = Octets.create( isUnicast );
                if( octets.isBroadcast() )
                    continue;

                var result = MACAddress.of( octets.toString() );
                if( test( result ) )
                    return result;
            }
        }


        public boolean isValid( String value ) {
            return isValid.test( value );
        }


        public void setFree( MACAddress address ) {
            add( address, free, used );
        }


        public void setUsed( MACAddress address ) {
            add( address, used, free );
        }


        public final boolean isUnicast() {
            return isUnicast;
        }


        @Override public boolean test( MACAddress address ) {
            assert typePredicate.test( address );

            // An address explicitly set free is available even if the outside predicate disagrees,
            // and one set used is rejected before that predicate is asked.
            if( free.contains( address ) ) return true;
            if( used.contains( address ) ) return false;

            return isFreePredicated.test( address );
        }


        @TestOnly @Override public @UnmodifiableView List<MACAddress> used() {
            return JX.lock( used );
        }


        private Domain( boolean isUnicast, Predicate<MACAddress> typePredicate, Predicate<String> isValid, Predicate<MACAddress> isFreePredicated ) {
            this.isUnicast       = isUnicast;
            this.typePredicate   = typePredicate;
            this.isValid         = isValid;
            this.isFreePredicated = isFreePredicated;
        }
    }




    /**
     * Six random octet values that format into a canonical MAC string.
     */
    private static final class Octets {
        /**
         * Two upper-case hex digits per octet joined by ':' match the canonical form produced by
         * normalize.
         */
        @NonNls private static final String FORMAT = "%02X:%02X:%02X:%02X:%02X:%02X";
        private static final int            COUNT  = 6;
        private static final int            BOUND  = 0xff;

        private final int[] values = new int[COUNT];


        static Octets create( boolean unicast ) {
            RandomGenerator random = new Random();

            var result = new Octets();

            // The first octet is drawn from 0 to 254 and the rest from 0 to 255, which leaves room
            // for the single increment below to stay within one byte.
            for( int i = 0; i<COUNT; i++ )
                result.values[i] = random.nextInt( BOUND+(i==0 ? 0 : 1) );

            // If the low bit disagrees with the wanted kind, adding one flips it. Wanting unicast,
            // 0x13 becomes 0x14; wanting multicast, 254 (0xFE) becomes 255 (0xFF), the highest
            // possible value.
            var isUnicast = result.values[0]%2==0;
            if( isUnicast!=unicast )
                result.values[0]++;

            return result;
        }


        boolean isBroadcast() {
            // True only when every octet is 255, which needs the multicast branch, since 255 is
            // odd.
            return IntStream.range( 0, COUNT ).noneMatch( i -> values[i]!=BOUND );
        }


        @Override public String toString() {
            return String.format(
                FORMAT,
                values[0],
                values[1],
                values[2],
                values[3],
                values[4],
                values[5]
            );
        }
    }
}
